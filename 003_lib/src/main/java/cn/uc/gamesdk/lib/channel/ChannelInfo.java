package cn.uc.gamesdk.lib.channel;

import android.content.Context;
import android.content.SharedPreferences;

import cn.uc.sdk.common.AppContext;

/**
 * 渠道信息，保存在SharedPreferences中
 */
public class ChannelInfo {
    private static final String PREFS_NAME = "ucgamesdk_channel";

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getChannelId() {
        return prefs().getString("channelId", "");
    }

    public static int getLastAccountType() {
        return prefs().getInt("lastAccountType", -1);
    }

    public static void setLastAccountType(int type) {
        prefs().edit().putInt("lastAccountType", type).commit();
    }
}
