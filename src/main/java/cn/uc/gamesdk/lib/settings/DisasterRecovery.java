package cn.uc.gamesdk.lib.settings;

import android.content.Context;
import android.content.SharedPreferences;

import cn.uc.sdk.common.AppContext;

/**
 * 容灾：请求SDK服务器失败后标记，下次请求系统配置时按容灾请求发送，成功后清除
 */
public class DisasterRecovery {
    private static final String PREFS_NAME = "ucgamesdk_disaster";
    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isEnabled(Context ctx) {
        return prefs(ctx).getBoolean("enabled", false);
    }

    public static void markFailed(Context ctx) {
        prefs(ctx).edit().putBoolean("enabled", true).commit();
    }

    public static void markRecovered() {
        prefs(AppContext.getContext()).edit().putBoolean("enabled", false).commit();
    }
}
