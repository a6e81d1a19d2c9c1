package cn.uc.gamesdk.core.notice.login;

/**
 * 登录公告是否可显示（服务器关闭退出登录时隐藏）
 */
public class LoginNoticeController {
    private static boolean visible = true;

    public static synchronized void setVisible(boolean show) {
        visible = show;
    }

    public static synchronized boolean isVisible() {
        return visible;
    }
}
