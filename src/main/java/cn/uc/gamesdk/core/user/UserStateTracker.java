package cn.uc.gamesdk.core.user;

/**
 * 用户状态：最近一次登录成功与SDK结果的时间
 */
public class UserStateTracker {
    private static long loginTime = 0;
    private static long lastResultTime = 0;

    public static synchronized void onLoginSuccess() {
        loginTime = System.currentTimeMillis();
    }

    public static synchronized void onSdkResult() {
        lastResultTime = System.currentTimeMillis();
    }

    public static synchronized long getLoginTime() {
        return loginTime;
    }

    public static synchronized long getLastResultTime() {
        return lastResultTime;
    }
}
