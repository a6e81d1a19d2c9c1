package cn.uc.gamesdk.dexloader;

import java.io.File;

/**
 * 释放、加载后的文件整理：jar与dex只留给本应用读取，过期的odex目录清空
 */
public class LoaderFileCleaner {

    /** 目录下以suffix结尾的文件设为仅本应用可读 */
    public static void cleanup(String dir, String suffix) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isFile() && f.getName().endsWith(suffix)) {
                f.setReadable(false, false);
                f.setReadable(true, true);
                f.setWritable(false, false);
            }
        }
    }

    /** 删除目录下的文件 */
    static void cleanupDir(String dir) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isFile()) {
                f.delete();
            }
        }
    }
}
