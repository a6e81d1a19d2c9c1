package cn.uc.gamesdk.core.updategame;

import cn.uc.gamesdk.core.view.SdkViewController;
import cn.uc.gamesdk.lib.common.Callback;
import cn.uc.gamesdk.lib.util.text.StringUtil;

/**
 * 游戏有更新时询问玩家（UpdateGameManager）：更新则下载安装包（同一补丁记下下载地址，已下载的不再下载）并安装，强制更新（updateType 1）不能跳过；放弃时回调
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

    /** 由UpdateGameManager显示更新弹框；放弃更新时回调-2（强制更新时退出游戏） */
    public void start() {
        if (StringUtil.isEmpty(downloadUrl)) {
            finish(-2, "skip");
            return;
        }
        if (updateTask == null) {
            updateTask = new UpdateTask(GameUpdateChecker.getInstance().getPatchId());
            UpdateTaskStore.getInstance().save(updateTask);
        }
        UpdateGameManager manager = new UpdateGameManager();
        manager.setUpdateTask(updateTask);
        manager.setDownloadUrl(downloadUrl);
        manager.setUpdateMessage(StringUtil.isEmpty(patchInfo) ? updateInfo : updateInfo + "\n" + patchInfo);
        manager.setForceUpdate(updateType == 1);
        manager.setResultCallback(new Callback<String>() {
            @Override
            public void callback(Integer code, String result) {
                finish(code, result);
            }
        });
        manager.showInitialUpdate();
    }
}
