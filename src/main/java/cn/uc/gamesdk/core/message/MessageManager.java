package cn.uc.gamesdk.core.message;

/**
 * 消息：登录成功后标记需要重新拉取
 */
public class MessageManager {
    private static boolean stale = true;

    public static synchronized void refresh() {
        stale = true;
    }

    public static synchronized boolean isStale() {
        return stale;
    }
}
