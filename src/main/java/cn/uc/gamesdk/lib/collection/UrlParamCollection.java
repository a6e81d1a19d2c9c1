package cn.uc.gamesdk.lib.collection;

import java.util.HashMap;
import java.util.Map;

/**
 * 系统配置下发的页面url参数：按业务（或域名）保存要附加到url的参数
 */
public class UrlParamCollection {
    private static final Map<String, Map<String, String>> params = new HashMap<String, Map<String, String>>();

    public static synchronized void reset() {
        params.clear();
    }

    public static synchronized void put(String key, Map<String, String> values) {
        Map<String, String> old = params.get(key);
        if (old == null) {
            params.put(key, new HashMap<String, String>(values));
        } else {
            old.putAll(values);
        }
    }

    public static synchronized Map<String, String> get(String key) {
        Map<String, String> values = params.get(key);
        return values == null ? new HashMap<String, String>() : new HashMap<String, String>(values);
    }
}
