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

    public static int getLastAccountType() {
        return prefs().getInt("lastAccountType", -1);
    }

    public static void setLastAccountType(int type) {
        prefs().edit().putInt("lastAccountType", type).commit();
    }

    /** 页面缓存策略：2为启用AppCache */
    public static int getAppCachePolicy() {
        return prefs().getInt("appCache", 0);
    }

    public static void setAppCache(int policy) {
        prefs().edit().putInt("appCache", policy).commit();
    }

    /** 服务器下发的会话信息si */
    public static String getSi() {
        return prefs().getString("si", "");
    }

    public static void setSi(String si) {
        prefs().edit().putString("si", si).commit();
    }

    /** 当前使用的已更新UI资源目录名，为空时使用内置资源 */
    public static String getRexDirName() {
        return prefs().getString("rexDirName", "");
    }

    public static void setRexDirName(String dirName) {
        prefs().edit().putString("rexDirName", dirName).commit();
    }

    /** 资源目录中的文件列表（渠道相关文件） */
    public static void updateChannelMap(java.util.List<String> files) {
        prefs().edit().putString("channelMap", android.text.TextUtils.join(",", files)).commit();
    }
}
