package cn.uc.gamesdk.lib.consts;

/**
 * 游戏界面的屏幕方向（初始化参数中 0 为竖屏，1 为横屏）。
 */
public enum UCOrientation {
    PORTRAIT, LANDSCAPE;

    public static UCOrientation valueOf(int value) {
        return value == LANDSCAPE.ordinal() ? LANDSCAPE : PORTRAIT;
    }
}
