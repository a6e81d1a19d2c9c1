package cn.uc.gamesdk.core.floater;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 系统配置下发的悬浮按钮配置（floatConfig）：动画开关、翻转检测、靠边与透明的时间、菜单项。
 * FloatButtonManager有同样的静态设置项，它进入构建后这里的设置改由它保存。
 */
public class FloaterConfig {
    private static final Map<String, Boolean> switches = new HashMap<String, Boolean>();
    private static int rotateUpwardHold = 300;
    private static float rotateUpwardZ = 7.0f;
    private static float rotateDownwardZ = -7.0f;
    private static int minToSide = 10;
    private static int timeToSide = 8;
    private static int timeToTransparent = 8;
    private static JSONArray showMenuItems = null;

    public static synchronized void setSwitch(String key, boolean on) {
        switches.put(key, on);
    }

    public static void setRotateConfig(int upwardHold, float upwardZ, float downwardZ) {
        rotateUpwardHold = upwardHold;
        rotateUpwardZ = upwardZ;
        rotateDownwardZ = downwardZ;
    }

    public static void setMinToSide(int dip) {
        minToSide = dip;
    }

    public static void setTimeToSide(int seconds) {
        timeToSide = seconds;
    }

    public static void setTimeToTransparent(int seconds) {
        timeToTransparent = seconds;
    }

    public static synchronized void setShowMenuItems(JSONArray items) {
        showMenuItems = items;
    }
}
