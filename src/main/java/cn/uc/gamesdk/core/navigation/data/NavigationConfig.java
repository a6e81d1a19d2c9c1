package cn.uc.gamesdk.core.navigation.data;

import cn.uc.gamesdk.lib.prefs.RemoteConfig;

/**
 * 导航配置（系统配置下发的navigationConfig），保存为JSON文本
 */
public class NavigationConfig {
    private static final String KEY = "navigationConfig";

    public static void save(String json) {
        RemoteConfig.getInstance().put(KEY, json);
    }

    public static String load() {
        return RemoteConfig.getInstance().get(KEY);
    }
}
