package cn.uc.gamesdk.core.download;

import android.os.Environment;

import java.io.File;

/**
 * 下载目录
 */
public class DownloadConfig {
    public static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "ucgamesdk" + File.separator + "download";
}
