package cn.uc.gamesdk.lib.collection;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 服务器下发的功能开关，非0为开
 */
public class SwitchConfig {
    private static final ConcurrentHashMap<String, Integer> switches = new ConcurrentHashMap<String, Integer>();

    public static void putInt(String key, int value) {
        switches.put(key, value);
    }

    public static void putBoolean(String key, boolean on) {
        putInt(key, on ? 1 : 0);
    }

    public static boolean isEnabled(String key) {
        Integer value = switches.get(key);
        return value != null && value != 0;
    }
}
