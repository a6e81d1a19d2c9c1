package cn.uc.gamesdk.core.common;

import cn.uc.gamesdk.lib.consts.UCLoginFaceType;
import cn.uc.gamesdk.lib.consts.UCOrientation;
import cn.uc.gamesdk.lib.consts.UCUIStyle;

/**
 * 界面风格设置：屏幕方向、界面风格、游戏设置的与服务器下发的登录界面类型。
 */
public class UIStyleConfig {
    public static UCOrientation orientation = UCOrientation.PORTRAIT;
    public static UCUIStyle uiStyle = UCUIStyle.STANDARD;
    public static UCLoginFaceType cpLoginFaceType = UCLoginFaceType.DEFAULT;
    public static UCLoginFaceType loginFaceType = UCLoginFaceType.DEFAULT;
}
