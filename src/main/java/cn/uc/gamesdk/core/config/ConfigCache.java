package cn.uc.gamesdk.core.config;

import java.util.HashMap;
import java.util.Map;

/**
 * 当前用户的游戏配置缓存，退出登录时清除
 */
public class ConfigCache {
    private static final Map<String, String> configs = new HashMap<String, String>();

    public static synchronized void clear() {
        configs.clear();
    }
}
