package cn.uc.gamesdk.lib.net.request;

import cn.uc.gamesdk.lib.api.params.ApiRequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方账号登录（QQ、支付宝、淘宝等）的请求
 */
public class ThirdPartyLoginRequest extends ApiRequestParams {
    private String token;
    private String ticket;
    private String thirdPartyUid;
    private int loginMode;

    public void setToken(String token) {
        this.token = token;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setThirdPartyUid(String thirdPartyUid) {
        this.thirdPartyUid = thirdPartyUid;
    }

    public void setLoginMode(int loginMode) {
        this.loginMode = loginMode;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
            json.put("ticket", ticket);
            json.put("thirdPartyUid", thirdPartyUid);
            json.put("loginMode", loginMode);
        } catch (JSONException e) {
            // 键非空，不会发生
        }
        return json;
    }
}
