package cn.uc.gamesdk.lib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

/**
 * 权限判断
 */
public class PermissionUtil {

    /** 能否添加悬浮窗 */
    public static boolean hasFloatWindowPermission(Context context) {
        return Build.VERSION.SDK_INT < 23 ? hasPermission(context, "android.permission.SYSTEM_ALERT_WINDOW") : Settings.canDrawOverlays(context);
    }

    public static boolean hasPermission(Context context, String permission) {
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
