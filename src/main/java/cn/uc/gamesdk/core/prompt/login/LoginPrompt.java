package cn.uc.gamesdk.core.prompt.login;

import cn.uc.gamesdk.lib.util.AssetsProvider;

/**
 * 登录成功后的欢迎提示
 */
public class LoginPrompt {
    public static void showWelcome(String account) {
        AssetsProvider.showToast(account + "，欢迎回来");
    }

    public static void showUcFastWelcome() {
        AssetsProvider.showToast("欢迎回来");
    }

    public static void showQqWelcome(String name) {
        showWelcome("QQ用户" + name);
    }

    public static void showAlipayWelcome(String name) {
        showWelcome("支付宝用户" + name);
    }

    public static void showTaobaoWelcome(String name) {
        showWelcome("淘宝用户" + name);
    }

    public static void showThirdPartyWelcome(String name) {
        showWelcome(name);
    }

    public static void showDefaultWelcome() {
        AssetsProvider.showToast("登录成功");
    }

    /** 正在登录的账号（提示显示中），没有时为null */
    private static String loggingIn = null;

    public static synchronized void showLoggingIn(String account) {
        loggingIn = account;
        AssetsProvider.showToast(account + "，正在登录...");
    }

    public static void showUcFastLoggingIn() {
        showLoggingIn("UC快速账号");
    }

    public static void showQqLoggingIn(String name) {
        showLoggingIn("QQ用户" + name);
    }

    public static void showAlipayLoggingIn(String name) {
        showLoggingIn("支付宝用户" + name);
    }

    public static void showTaobaoLoggingIn(String name) {
        showLoggingIn("淘宝用户" + name);
    }

    public static void showThirdPartyLoggingIn(String name) {
        showLoggingIn(name);
    }

    public static void showInitInfoWelcome(String name) {
        showWelcome(name);
    }

    /** 结束“正在登录”的提示 */
    public static synchronized void hide() {
        loggingIn = null;
    }

    public static synchronized String getLoggingIn() {
        return loggingIn;
    }
}
