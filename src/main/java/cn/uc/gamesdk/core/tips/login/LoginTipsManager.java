package cn.uc.gamesdk.core.tips.login;

/**
 * 自动登录提示的显示时长（秒）
 */
public class LoginTipsManager {
    private static int showTime = 3;

    public static void setShowTime(int seconds) {
        showTime = seconds;
    }
}
