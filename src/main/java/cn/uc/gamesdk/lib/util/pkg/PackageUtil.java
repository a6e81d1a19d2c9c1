package cn.uc.gamesdk.lib.util.pkg;

import android.content.pm.PackageManager;

import cn.uc.sdk.common.AppContext;

/**
 * 已安装应用
 */
public class PackageUtil {
    public static boolean isInstalled(String packageName) {
        try {
            AppContext.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
