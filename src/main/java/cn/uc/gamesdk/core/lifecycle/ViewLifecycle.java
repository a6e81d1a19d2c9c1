package cn.uc.gamesdk.core.lifecycle;

/**
 * SDK界面的关闭状态：onStop时准备关闭，之后允许结束宿主Activity。
 */
public class ViewLifecycle {
    private static volatile boolean closing = false;

    public static void prepareClose() {
        closing = true;
    }

    /** 只结束一次宿主Activity */
    public static boolean canFinishActivity() {
        boolean can = true;
        closing = false;
        return can;
    }
}
