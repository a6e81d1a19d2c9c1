package cn.uc.gamesdk.lib.cache;

import android.content.Context;

import cn.uc.sdk.common.AppContext;

/**
 * 账号相关配置，保存在SharedPreferences中
 */
public class ConfigStore {
    private static final String PREFS_NAME = "ucgamesdk_account_config";

    public void saveAccountExtra(String extra) {
        AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("accountExtra", extra).commit();
    }
}
