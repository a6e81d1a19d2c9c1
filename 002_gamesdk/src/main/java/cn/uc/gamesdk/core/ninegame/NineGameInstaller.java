package cn.uc.gamesdk.core.ninegame;

import cn.uc.gamesdk.core.download.DownloadCallback;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.AssetsProvider;
import cn.uc.gamesdk.lib.util.apk.ApkInstaller;

/**
 * 下载九游客户端并在下载完成后安装
 */
public class NineGameInstaller extends NineGameDownloader {
    private static final String TAG = "NineGameInstaller";
    private final String channelId;

    public NineGameInstaller(int targetVersion, String channelId, boolean showProgress, String scene) {
        super(targetVersion, showProgress, scene);
        this.channelId = channelId;
    }

    @Override
    public void start() {
        download(channelId, new DownloadCallback() {
            public void onStart(long downId) {
                if (showProgress) {
                    AssetsProvider.showToast("开始下载九游...");
                }
            }

            public void onFail(long downId, int reason) {
                SdkLogger.logWarnMessage(TAG, "start", "九游下载失败: " + reason);
            }

            public void onSuccess(long downId, String uriStr) {
                ApkInstaller.install(uriStr);
            }
        });
    }
}
