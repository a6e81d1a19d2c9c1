package cn.uc.gamesdk.lib.util.apk;

import android.content.pm.PackageInfo;

import cn.uc.sdk.common.AppContext;

import java.io.File;

/**
 * 资源apk的名称（文件名去掉扩展名）与版本（apk的versionName）
 */
public class ApkNameUtil {
    public static String getName(String path) {
        String name = new File(path).getName();
        int dot = name.indexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    public static String getVersion(String path) {
        PackageInfo info = AppContext.getContext().getPackageManager().getPackageArchiveInfo(path, 0);
        return info == null || info.versionName == null ? "" : info.versionName;
    }
}
