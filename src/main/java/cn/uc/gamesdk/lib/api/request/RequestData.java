package cn.uc.gamesdk.lib.api.request;

import cn.uc.gamesdk.lib.api.param.SystemConfigParam;
import cn.uc.gamesdk.lib.info.GameParamInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置请求的参数：游戏参数，按key获取时加上configKey
 */
public class RequestData extends SystemConfigParam {
    private String configKey = null;

    public void setGameParams(GameParamInfo params) {
        setParams(params);
    }

    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        if (configKey != null) {
            try {
                json.put("configKey", configKey);
            } catch (JSONException e) {
                // 不会发生
            }
        }
        return json;
    }
}
