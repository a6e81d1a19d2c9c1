package cn.uc.gamesdk.core.updategame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.uc.gamesdk.core.download.DownloadCallback;
import cn.uc.gamesdk.core.download.DownloadConfig;
import cn.uc.gamesdk.core.download.DownloadTask;
import cn.uc.gamesdk.core.view.SdkViewController;
import cn.uc.gamesdk.lib.common.Callback;
import cn.uc.gamesdk.lib.util.apk.ApkInstaller;
import cn.uc.gamesdk.lib.util.text.StringUtil;

/**
 * 游戏有更新时询问玩家：更新则下载安装包（同一补丁只下载一次）并安装，强制更新（updateType 1）不能跳过；结束后回调
 */
public class CheckUpdatePatchTask {
    private UpdateTask updateTask = null;
    private String updateInfo = "";
    private String downloadUrl = "";
    private String patchInfo = "";
    private int updateType = 0;
    private Callback<String> callback = null;

    public void setUpdateTask(UpdateTask task) {
        this.updateTask = task;
    }

    public void setUpdateInfo(String info) {
        this.updateInfo = info;
    }

    public void setDownloadUrl(String url) {
        this.downloadUrl = url;
    }

    public void setPatchInfo(String info) {
        this.patchInfo = info;
    }

    public void setUpdateType(int type) {
        this.updateType = type;
    }

    public void setCallback(Callback<String> callback) {
        this.callback = callback;
    }

    private void finish(int code, String result) {
        SdkViewController.getInstance().release();
        if (callback != null) {
            callback.callback(code, result);
        }
    }

    public void start() {
        Activity activity = SdkViewController.getInstance().getActivity();
        if (activity == null || StringUtil.isEmpty(downloadUrl)) {
            finish(-2, "skip");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("发现新版本")
                .setMessage(StringUtil.isEmpty(patchInfo) ? updateInfo : updateInfo + "\n" + patchInfo)
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        download();
                        finish(0, "update");
                    }
                });
        if (updateType != 1) {
            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish(-2, "later");
                }
            });
        }
        builder.show();
    }

    /** 同一补丁已开始下载时不再下载 */
    private void download() {
        if (updateTask != null) {
            return;
        }
        DownloadTask task = new DownloadTask();
        task.setCallback(new DownloadCallback() {
            public void onStart(long downId) {
            }

            public void onFail(long downId, int reason) {
            }

            public void onSuccess(long downId, String uriStr) {
                ApkInstaller.install(uriStr);
            }
        });
        task.start(downloadUrl, DownloadConfig.DOWNLOAD_DIR, "game_update.apk");
        UpdateTaskStore.getInstance().save(new UpdateTask(GameUpdateChecker.getInstance().getPatchId()));
    }
}
