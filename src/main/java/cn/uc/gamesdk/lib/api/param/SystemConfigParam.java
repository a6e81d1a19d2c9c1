package cn.uc.gamesdk.lib.api.param;

import cn.uc.gamesdk.lib.api.params.ApiRequestParams;
import cn.uc.gamesdk.lib.info.GameParamInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * system.config 请求的参数：游戏参数
 */
public class SystemConfigParam extends ApiRequestParams {
    private GameParamInfo params = new GameParamInfo();

    public void setParams(GameParamInfo params) {
        this.params = params;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("gameId", params.getGameId());
            json.put("cpId", params.getCpId());
            json.put("serverId", params.getServerId());
        } catch (JSONException e) {
            // 不会发生
        }
        return json;
    }
}
