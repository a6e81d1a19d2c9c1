package cn.uc.gamesdk.lib.api;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务器下发的接口路由：服务名对应的请求地址，没有路由的服务用默认地址（null）
 */
public class ApiRoute {
    private static final Map<String, String> routes = new HashMap<String, String>();

    /** [{"service":..., "url":...}] */
    public static synchronized void setRoutes(JSONArray list) {
        routes.clear();
        for (int i = 0; i < list.length(); i++) {
            JSONObject route = list.optJSONObject(i);
            if (route != null && route.has("service") && route.has("url")) {
                routes.put(route.optString("service"), route.optString("url"));
            }
        }
    }

    public static synchronized String getUrl(String service) {
        return routes.get(service);
    }
}
