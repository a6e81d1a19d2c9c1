package cn.uc.gamesdk.core.download;

import android.os.Environment;

import java.io.File;

/**
 * 下载目录
 */
public class DownloadConfig {
    public static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "ucgamesdk" + File.separator + "download";
    /** 文件名取此值时按 url的md5_文件大小.apk 命名 */
    public static final String DOWNLOAD_OPTION = "";
}
