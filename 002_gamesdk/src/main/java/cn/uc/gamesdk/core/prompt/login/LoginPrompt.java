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
}
