package cn.uc.gamesdk.lib.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import cn.uc.sdk.common.AppContext;

/**
 * 服务器下发的配置项（key→字符串），保存在SharedPreferences中
 */
public class RemoteConfig {
    private static final String PREFS_NAME = "ucgamesdk_remote_config";
    private static final RemoteConfig instance = new RemoteConfig();

    public static RemoteConfig getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String get(String key) {
        return prefs().getString(key, "");
    }

    public void put(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    /** 整数配置项，没有或不是整数时为defaultValue */
    public int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(get(key).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
