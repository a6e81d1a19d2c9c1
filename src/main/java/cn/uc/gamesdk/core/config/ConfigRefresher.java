package cn.uc.gamesdk.core.config;

/**
 * 登录后的配置刷新：登录成功时开启，退出登录时停止
 */
public class ConfigRefresher {
    private static boolean running = false;

    public static synchronized void start() {
        running = true;
    }

    public static synchronized void stop() {
        running = false;
    }

    public static synchronized boolean isRunning() {
        return running;
    }
}
