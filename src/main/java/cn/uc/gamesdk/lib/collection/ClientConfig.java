package cn.uc.gamesdk.lib.collection;

import org.json.JSONObject;

/**
 * 系统配置下发的客户端配置（clientConfig），页面通过getClientConfig读取
 */
public class ClientConfig {
    private static JSONObject config = new JSONObject();

    public static synchronized void load(JSONObject clientConfig) {
        config = clientConfig == null ? new JSONObject() : clientConfig;
    }

    public static synchronized JSONObject getConfig() {
        return config;
    }
}
