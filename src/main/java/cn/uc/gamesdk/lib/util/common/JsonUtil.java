package cn.uc.gamesdk.lib.util.common;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON取值，对象为null或没有该键时返回默认值
 */
public class JsonUtil {
    public static String optString(JSONObject json, String key, String defaultValue) {
        return json == null || !json.has(key) ? defaultValue : json.optString(key, defaultValue);
    }

    public static int optInt(JSONObject json, String key, int defaultValue) {
        return json == null ? defaultValue : json.optInt(key, defaultValue);
    }

    public static long optLong(JSONObject json, String key, long defaultValue) {
        return json == null ? defaultValue : json.optLong(key, defaultValue);
    }

    public static JSONArray optJSONArray(JSONObject json, String key, JSONArray defaultValue) {
        JSONArray value = json == null ? null : json.optJSONArray(key);
        return value == null ? defaultValue : value;
    }
}
