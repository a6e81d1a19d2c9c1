package cn.uc.gamesdk.core.config;

/**
 * 用户在线心跳的配置：间隔（秒）与前台、后台是否拉取消息
 */
public class HeartBeatConfig {
    private static int userAliveInterval = 60;
    private static boolean foregroundMsgsEnabled = true;
    private static boolean backgroundMsgsEnabled = false;

    public static int getUserAliveInterval() {
        return userAliveInterval;
    }

    public static void setUserAliveInterval(int seconds) {
        userAliveInterval = seconds;
    }

    public static boolean isForegroundMsgsEnabled() {
        return foregroundMsgsEnabled;
    }

    public static void setForegroundMsgsEnabled(boolean enabled) {
        foregroundMsgsEnabled = enabled;
    }

    public static boolean isBackgroundMsgsEnabled() {
        return backgroundMsgsEnabled;
    }

    public static void setBackgroundMsgsEnabled(boolean enabled) {
        backgroundMsgsEnabled = enabled;
    }
}
