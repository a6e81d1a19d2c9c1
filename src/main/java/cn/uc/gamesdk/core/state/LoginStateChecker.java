package cn.uc.gamesdk.core.state;

/**
 * 当前登录用户的状态（退出登录时置空）
 */
public class LoginStateChecker {
    private static String state = "";

    public static synchronized void update(String newState) {
        state = newState == null ? "" : newState;
    }

    public static synchronized String getState() {
        return state;
    }
}
