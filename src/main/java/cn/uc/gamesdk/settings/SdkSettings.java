package cn.uc.gamesdk.settings;

import android.content.Context;
import android.content.SharedPreferences;

import cn.uc.sdk.common.AppContext;

/**
 * 资源释放的持久设置：重置标记与资源版本
 */
public class SdkSettings {
    private static final String PREFS_NAME = "ucgamesdk_settings";
    private static final String KEY_RESET_FLAG = "resetFlag";
    private static final String KEY_RESOURCE_VERSION = "resourceVersion";

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void setResetFlag(int flag) {
        prefs().edit().putInt(KEY_RESET_FLAG, flag).commit();
    }

    public static int getResetFlag() {
        return prefs().getInt(KEY_RESET_FLAG, 0);
    }

    public static void setResourceVersion(String version) {
        prefs().edit().putString(KEY_RESOURCE_VERSION, version).commit();
    }

    public static String getResourceVersion() {
        return prefs().getString(KEY_RESOURCE_VERSION, "");
    }
}
