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

    public NineGameInstaller() {
        this(-1, NineGameDefaults.defaultChannelId, false, "");
    }

    /** 把渠道号写入九游安装包的zip注释（overwrite为false时已有注释则保留），成功返回true */
    public boolean writeChannel(java.io.File apk, String channel, boolean overwrite) {
        java.io.RandomAccessFile raf = null;
        try {
            raf = new java.io.RandomAccessFile(apk, "rw");
            long length = raf.length();
            // 中央目录结束记录：签名0x06054b50，第20字节起为注释长度
            for (long pos = length - 22; pos >= Math.max(0, length - 22 - 0xffff); pos--) {
                raf.seek(pos);
                if (Integer.reverseBytes(raf.readInt()) != 0x06054b50) {
                    continue;
                }
                raf.seek(pos + 20);
                if ((Short.reverseBytes(raf.readShort()) & 0xffff) > 0 && !overwrite) {
                    return true;
                }
                byte[] comment = channel.getBytes("UTF-8");
                raf.seek(pos + 20);
                raf.writeShort(Short.reverseBytes((short) comment.length));
                raf.write(comment);
                raf.setLength(pos + 22 + comment.length);
                return true;
            }
        } catch (java.io.IOException e) {
            SdkLogger.logWarnMessage(TAG, "writeChannel", apk + ": " + e.getMessage());
        } finally {
            cn.uc.gamesdk.lib.util.IoUtil.closeQuietly(raf);
        }
        return false;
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
