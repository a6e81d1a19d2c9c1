package cn.uc.gamesdk.core.ext.session;

import android.content.Context;

import cn.uc.sdk.common.AppContext;

/**
 * 保存的会话sid（SharedPreferences），退出登录时清除
 */
public class SessionCache {
    private static final String PREFS_NAME = "ucgamesdk_session";

    public static void save(String sid) {
        AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("sid", sid).commit();
    }

    public static String get() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("sid", "");
    }

    public static void clear() {
        save("");
    }
}
