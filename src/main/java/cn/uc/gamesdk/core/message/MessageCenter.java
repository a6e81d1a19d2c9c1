package cn.uc.gamesdk.core.message;

/**
 * 消息中心的开关：登录后可用，退出登录后关闭
 */
public class MessageCenter {
    private static volatile boolean enabled = false;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }
}
