package cn.uc.gamesdk.lib.info.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * 运行期缓存的信息，退出SDK时清空
 */
public class InfoCache {
    private static final Map<String, Object> cache = new HashMap<String, Object>();

    public static synchronized void put(String key, Object value) {
        cache.put(key, value);
    }

    public static synchronized Object get(String key) {
        return cache.get(key);
    }

    public static synchronized void clear() {
        cache.clear();
    }
}
