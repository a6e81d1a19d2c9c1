package cn.uc.gamesdk.lib.collection;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 页面url需要追加的参数，服务器按url前缀下发：{"<url前缀>":{"参数名":"值(空则由SDK取值)"}}
 */
public class UrlParser {
    private static JSONObject rules = new JSONObject();

    public static synchronized void load(JSONObject config) {
        rules = config == null ? new JSONObject() : config;
    }

    /** 最长匹配前缀的参数表，没有匹配时返回null */
    public static synchronized Map<String, String> parse(String url) {
        String best = null;
        Iterator<String> keys = rules.keys();
        while (keys.hasNext()) {
            String prefix = keys.next();
            if (url.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        JSONObject params = best == null ? null : rules.optJSONObject(best);
        if (params == null) {
            return null;
        }
        Map<String, String> result = new HashMap<String, String>();
        Iterator<String> names = params.keys();
        while (names.hasNext()) {
            String name = names.next();
            result.put(name, params.optString(name));
        }
        return result;
    }
}
