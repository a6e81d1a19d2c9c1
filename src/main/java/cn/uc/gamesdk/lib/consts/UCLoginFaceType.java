package cn.uc.gamesdk.lib.consts;

/**
 * 登录界面的类型：默认、标准界面、浮窗（widget）界面。
 */
public enum UCLoginFaceType {
    DEFAULT, USE_STANDARD, USE_WIDGET;

    public static UCLoginFaceType valueOf(int value) {
        for (UCLoginFaceType t : values()) {
            if (t.ordinal() == value) {
                return t;
            }
        }
        return DEFAULT;
    }
}
