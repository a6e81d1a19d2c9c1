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

    /** 不再提示隐藏悬浮按钮的方法 */
    public static void setHideTipsDisabled(boolean disabled) {
        prefs().edit().putBoolean("hideTipsDisabled", disabled).commit();
    }

    public static boolean isHideTipsDisabled() {
        return prefs().getBoolean("hideTipsDisabled", false);
    }

    /** 删除保存的游客账号 */
    public static void removeGuestAccount() {
        prefs().edit().remove("guestAccount").commit();
    }
}
