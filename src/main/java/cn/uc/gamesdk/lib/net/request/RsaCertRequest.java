package cn.uc.gamesdk.lib.net.request;

import cn.uc.gamesdk.lib.api.params.ApiRequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * pay.charge.config.getRSACert 请求：取某个域名与接入产品的签名密钥
 */
public class RsaCertRequest extends ApiRequestParams {
    private int gameId;
    private String domain;
    private String appId;

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("gameId", gameId).put("domain", domain).put("appId", appId);
        } catch (JSONException e) {
            // 不会发生
        }
        return json;
    }
}
