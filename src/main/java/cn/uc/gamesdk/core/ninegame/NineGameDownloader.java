package cn.uc.gamesdk.core.ninegame;

import cn.uc.gamesdk.core.download.DownloadCallback;
import cn.uc.gamesdk.core.download.DownloadConfig;
import cn.uc.gamesdk.core.download.DownloadTask;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.prefs.RemoteConfig;
import cn.uc.gamesdk.lib.util.AssetsProvider;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import org.json.JSONObject;

/**
 * 下载九游客户端安装包：地址取自系统配置下发的updateNineGame（{"url":...}）
 */
public class NineGameDownloader {
    private static final String TAG = "NineGameDownloader";
    protected final int targetVersion;
    protected final boolean showProgress;
    protected final String scene;

    public NineGameDownloader(int targetVersion, boolean showProgress, String scene) {
        this.targetVersion = targetVersion;
        this.showProgress = showProgress;
        this.scene = scene;
    }

    /** 下载地址，没有下发时为null */
    static String getDownloadUrl(String channelId) {
        String config = RemoteConfig.getInstance().get("updateNineGame");
        if (StringUtil.isEmpty(config)) {
            return null;
        }
        try {
            String url = new JSONObject(config).optString("url", null);
            if (StringUtil.isNotEmpty(url) && StringUtil.isNotEmpty(channelId)) {
                url += (url.contains("?") ? "&" : "?") + "ch=" + channelId;
            }
            return url;
        } catch (Exception e) {
            SdkLogger.logWarnMessage(TAG, "getDownloadUrl", "updateNineGame配置错误: " + config);
            return null;
        }
    }

    private cn.uc.gamesdk.core.download.DownloadListener2 listener;

    /** 下载过程的全部事件另交给listener */
    public void setListener(cn.uc.gamesdk.core.download.DownloadListener2 listener) {
        this.listener = listener;
    }

    public void start() {
        download(NineGameDefaults.defaultChannelId, new DownloadCallback() {
            public void onStart(long downId) {
                if (showProgress) {
                    AssetsProvider.showToast("开始下载九游...");
                }
            }

            public void onFail(long downId, int reason) {
                SdkLogger.logWarnMessage(TAG, "start", "九游下载失败: " + reason);
            }

            public void onSuccess(long downId, String uriStr) {
                SdkLogger.logDebug(TAG, "start", "九游下载完成: " + uriStr);
            }
        });
    }

    protected void download(String channelId, DownloadCallback callback) {
        String url = getDownloadUrl(channelId);
        if (url == null) {
            AssetsProvider.showToast("暂时无法下载九游，请稍后再试");
            return;
        }
        SdkLogger.logDebug(TAG, "download", "scene=" + scene + ", tarVer=" + targetVersion + ", url=" + url);
        DownloadTask task = new DownloadTask();
        task.setCallback(callback);
        task.setListener(listener);
        task.start(url, DownloadConfig.DOWNLOAD_DIR, "ninegame.apk");
    }
}
