package cn.uc.gamesdk.core.commander.support;

import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把游戏上报的扩展数据（角色、区服等）异步提交到SDK服务器
 */
public class ExtendDataSubmitter {
    private static final String TAG = "ExtendDataSubmitter";
    public static final String SERVICE = "ucid.game.gameData";

    public static void submit(String category, JSONObject content) {
        JSONArray array = new JSONArray();
        try {
            array.put(new JSONObject().put("category", category).put("content", content));
        } catch (JSONException e) {
            return;
        }
        submitAll(array);
    }

    public static void submitAll(final JSONArray gameData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject data = new JSONObject().put("sid", SdkConfig.sid).put("gameData", gameData);
                    ApiResponse response = ApiClient.request(null, SERVICE, data.toString(), "core_4.3.1");
                    if (!response.isSuccess()) {
                        SdkLogger.logWarnMessage(TAG, "submitAll", "提交失败: " + response.getMessage());
                    }
                } catch (JSONException e) {
                    SdkLogger.logWarn(TAG, "submitAll", "", e);
                }
            }
        }).start();
    }
}
