package cn.uc.gamesdk.core.business.manager;

import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 业务配置（消息气泡等）：初始化成功后从服务器（system.businessConfig）刷新，按编号取值
 */
public class ConfigManager {
    private static final String TAG = "ConfigManager";
    private static final ConfigManager instance = new ConfigManager();
    private final Map<String, String> values = new HashMap<String, String>();

    public static ConfigManager getInstance() {
        return instance;
    }

    public void refresh() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    JSONObject data = new JSONObject().put("gameId", SdkConfig.gameId);
                    ApiResponse response = ApiClient.request(null, "system.businessConfig", data.toString(), "core_4.3.1");
                    if (response.isSuccess() && response.getData() instanceof JSONObject) {
                        load((JSONObject) response.getData());
                    }
                } catch (Exception e) {
                    SdkLogger.logWarnMessage(TAG, "refresh", "业务配置获取失败: " + e.getMessage());
                }
            }
        }).start();
    }

    synchronized void load(JSONObject config) {
        values.clear();
        Iterator<String> keys = config.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            values.put(key, config.optString(key));
        }
    }

    public synchronized String getValue(String key) {
        return values.get(key);
    }
}
