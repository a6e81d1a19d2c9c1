package cn.uc.gamesdk.lib.collection;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务器下发的功能开关
 */
public class SwitchConfig {
    private static final Map<String, Integer> switches = new HashMap<String, Integer>();

    public static synchronized boolean isEnabled(String name) {
        Integer value = switches.get(name);
        return value != null && value != 0;
    }

    public static synchronized void putInt(String name, int value) {
        switches.put(name, value);
    }

    public static void putBoolean(String name, boolean value) {
        putInt(name, value ? 1 : 0);
    }
}
