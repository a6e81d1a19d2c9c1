package cn.uc.sdk.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * SDK的根目录：有SD卡时在SD卡上，否则在应用files目录
 */
public class DirUtil {

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getRootDir(Context context, String subDir) {
        File root = hasSdcard() ? Environment.getExternalStorageDirectory() : context.getFilesDir();
        return subDir == null ? root.getAbsolutePath() : new File(root, subDir).getAbsolutePath();
    }
}
