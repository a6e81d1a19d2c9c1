package cn.uc.gamesdk.core.resource;

import cn.uc.gamesdk.lib.collection.SwitchConfig;

import org.json.JSONObject;

/**
 * 横屏界面的配置：系统配置下发OrientLandscape时，横屏游戏使用横屏的SDK界面
 */
public class OrientConfig {
    private static volatile boolean landscapeUi = false;

    public static void parse(JSONObject clientConfig) {
        if (clientConfig.has("OrientLandscape")) {
            landscapeUi = SwitchConfig.isEnabled("OrientLandscape");
        }
    }
}
