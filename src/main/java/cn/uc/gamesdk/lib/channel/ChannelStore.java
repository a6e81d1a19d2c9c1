package cn.uc.gamesdk.lib.channel;

import android.content.Context;

import cn.uc.sdk.common.AppContext;

/**
 * 当前使用的渠道号（assets配置的或服务器检查后下发的），保存在SharedPreferences中
 */
public class ChannelStore {
    private static final String PREFS_NAME = "ucgamesdk_channel_store";
    private static final String KEY = "channelId";

    public static String load() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY, "");
    }

    public static void save(String channelId) {
        AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY, channelId).commit();
    }

    /** 服务器检查渠道后下发的渠道号，空时保留原值 */
    public static void update(String channelId) {
        if (channelId != null && channelId.length() > 0) {
            save(channelId);
        }
    }
}
