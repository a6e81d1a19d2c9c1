package cn.uc.gamesdk.lib.info;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 游戏应用信息
 */
public class AppInfo {
    /** 游戏的versionName，取不到时为空 */
    public static String getGameVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
