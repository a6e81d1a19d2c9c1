package cn.uc.gamesdk.lib.util;

import android.os.Environment;

/**
 * 运行环境
 */
public class EnvUtil {
    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
