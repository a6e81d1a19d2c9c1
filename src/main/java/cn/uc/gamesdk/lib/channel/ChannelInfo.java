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

    public static boolean isExistSi() {
        return getSi().length() > 0;
    }

    /** 为1时初始化清理组件缓存 */
    public static int getClearFlag() {
        return prefs().getInt("clearFlag", 0);
    }

    /** 上次初始化时的屏幕方向 */
    public static String getOrientation() {
        return prefs().getString("orientation", "");
    }

    public static boolean hasOrientation() {
        return prefs().contains("orientation");
    }

    public static void saveOrientation(String orientation) {
        prefs().edit().putString("orientation", orientation).commit();
    }

    /** 渠道的界面资源标识 */
    public static String getResFlag() {
        return prefs().getString("resFlag", "");
    }

    public static void saveResFlag(String resFlag) {
        prefs().edit().putString("resFlag", resFlag).commit();
    }

    public static void saveResSize(long size) {
        prefs().edit().putLong("resSize", size).commit();
    }

    public static void saveResVersion(String version) {
        prefs().edit().putString("resVersion", version).commit();
    }

    public static void saveChannelId(String channelId) {
        prefs().edit().putString("channelId", channelId).commit();
    }

    /** 渠道检查的时间，-1为未检查 */
    public static void setCheckTime(long time) {
        prefs().edit().putLong("checkTime", time).commit();
    }

    /** 本地保存的系统配置文件的MD5 */
    public static String getSystemConfigMd5() {
        return prefs().getString("systemConfigMd5", "");
    }

    public static void setSystemConfigMd5(String md5) {
        prefs().edit().putString("systemConfigMd5", md5).commit();
    }

    public static void setResetUI(int resetUI) {
        prefs().edit().putInt("resetUI", resetUI).commit();
    }

    public static void setInitStat(int initStat) {
        prefs().edit().putInt("initStat", initStat).commit();
    }

    public static void setClientDown(int clientDown) {
        prefs().edit().putInt("clientDown", clientDown).commit();
    }

    /** 用户在线心跳的默认间隔（秒） */
    public static int getDefaultUserAliveInterval() {
        return prefs().getInt("userAliveInterval", 60);
    }

    public static boolean isForegroundMsgsEnabled() {
        return prefs().getBoolean("foregroundMsgs", true);
    }

    public static boolean isBackgroundMsgsEnabled() {
        return prefs().getBoolean("backgroundMsgs", false);
    }

    // ---- 登录 ----

    public static int getAccountType() {
        return getLastAccountType();
    }

    public static void setAccountType(int type) {
        setLastAccountType(type);
    }

    /** 一键登录保存的账号类型（同setAccountType） */
    public static void setChannelId(int type) {
        setLastAccountType(type);
    }

    /** 需要手动登录（不自动登录） */
    public static void setManualLogin(boolean manual) {
        prefs().edit().putBoolean("manualLogin", manual).commit();
    }

    public static void setForceManualLogin(boolean manual) {
        setManualLogin(manual);
    }

    public static boolean isManualLogin() {
        return prefs().getBoolean("manualLogin", false);
    }

    public static boolean isAutoLoginEnabled() {
        return !isManualLogin();
    }

    public static boolean isAutoLogin() {
        return isAutoLoginEnabled();
    }

    /** 记住了密码的登录：下次可自动登录 */
    public static void updateAutoLogin() {
        setManualLogin(false);
    }

    /** 从未登录过 */
    public static boolean isNewUser() {
        return getLastAccountType() == -1;
    }

    /** 渠道自定义登录 */
    public static boolean isCustomLogin() {
        return prefs().getBoolean("customLogin", false);
    }

    /** 登录成功：累计登录次数 */
    public static void onLoginSucceeded() {
        prefs().edit().putInt("loginCount", getLoginCount() + 1).commit();
    }

    public static int getLoginCount() {
        return prefs().getInt("loginCount", 0);
    }

    public static void setUcidAccount(String account) {
        prefs().edit().putString("ucidAccount", account).commit();
    }

    public static String getUcAccount() {
        return prefs().getString("ucidAccount", "");
    }

    public static void setMobileAccount(String account) {
        prefs().edit().putString("mobileAccount", account).commit();
    }

    public static void setDisplayAccount(String account) {
        setMobileAccount(account);
    }

    /** 清除最近的手机号账号 */
    public static void setPhoneHistory(String account) {
        setMobileAccount(account);
    }

    public static void setSocialMark(String account) {
        setMobileAccount(account);
    }

    public static void setGameAccount(String account) {
        prefs().edit().putString("gameAccount", account).commit();
    }

    public static void setThirdPartyAccount(String account) {
        prefs().edit().putString("thirdPartyAccount", account).commit();
    }

    public static String getThirdPartyAccount() {
        return prefs().getString("thirdPartyAccount", "");
    }

    public static void setVendorUid(String uid) {
        prefs().edit().putString("vendorUid", uid).commit();
    }

    /** 账号类型最近登录的账号：0 UC账号，1 游戏老账号（其ucid），3 手机号，其余为第三方账号 */
    public static String getAutoLoginAccount(int accountType) {
        switch (accountType) {
        case 0:
        case 1:
            return getUcAccount();
        case 3:
            return prefs().getString("mobileAccount", "");
        default:
            return getThirdPartyAccount();
        }
    }

    /** 登录界面上次输入的账号 */
    public static String getLastAccount() {
        return prefs().getString("lastAccount", "");
    }

    public static void setLastAccount(String account) {
        prefs().edit().putString("lastAccount", account).commit();
    }

    // ---- QQ、支付宝/淘宝 ----

    public static void setQqToken(String token) {
        prefs().edit().putString("qqToken", token).commit();
    }

    public static String getQqToken() {
        return prefs().getString("qqToken", "");
    }

    public static String getQqOpenId() {
        return prefs().getString("qqOpenId", "");
    }

    public static String getQqSign() {
        return prefs().getString("qqSign", "");
    }

    /** QQ缓存登录结束：清除保存的QQ票据 */
    public static void finishQqLogin() {
        prefs().edit().remove("qqToken").remove("qqOpenId").remove("qqSign").commit();
    }

    public static void saveAliAccount(String token, String ticket, String thirdPartyUid, String nickName) {
        prefs().edit().putString("aliToken", token).putString("aliTicket", ticket)
                .putString("aliUid", thirdPartyUid).putString("aliNickName", nickName).commit();
    }

    public static String getAliTicket() {
        return prefs().getString("aliTicket", "");
    }

    public static String getAccessToken() {
        return prefs().getString("aliToken", "");
    }

    public static String getOpenId() {
        return prefs().getString("aliUid", "");
    }

    public static String getExpireTime() {
        return prefs().getString("aliExpireTime", "");
    }

    public static String getSid() {
        return prefs().getString("aliNickName", "");
    }

    /** 页面设置是否自动登录 */
    public static void setAutoLogin(boolean autoLogin) {
        setManualLogin(!autoLogin);
    }

    /** 注销时未给出账号：取消自动登录 */
    public static void clearAutoLogin(boolean clear) {
        if (clear) {
            setManualLogin(true);
        }
    }

    /** 服务器下发的初始化统计开关 */
    public static int getInitStatFlag() {
        return prefs().getInt("initStat", 0);
    }

    /** 用户主动退出登录的标记 */
    public static void setLogoutFlag(boolean logout) {
        prefs().edit().putBoolean("logoutFlag", logout).commit();
    }

    /** 当前登录的QQ账号（头像、昵称、QQ号），由QQ登录写入 */
    public static String getQqAvatar() {
        return prefs().getString("qqAvatar", "");
    }

    public static String getQqName() {
        return prefs().getString("qqName", "");
    }

    public static String getQqUid() {
        return prefs().getString("qqUid", "");
    }
}
