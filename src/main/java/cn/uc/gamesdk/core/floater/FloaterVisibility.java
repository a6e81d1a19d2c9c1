package cn.uc.gamesdk.core.floater;

/**
 * 系统配置下发的悬浮按钮是否隐藏（floatHidden为1时隐藏）
 */
public class FloaterVisibility {
    public static volatile boolean hidden = false;
    /** 各Activity上创建的悬浮按钮 */
    public static final java.util.Map<android.app.Activity, FloatButtonManager> floatButtons = new java.util.HashMap<android.app.Activity, FloatButtonManager>();
}
