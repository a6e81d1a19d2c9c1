package cn.uc.gamesdk.lib.net.request;

import cn.uc.gamesdk.lib.api.params.ApiRequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内测激活码校验（ucid.user.verifyAlpha）的请求
 */
public class VerifyAlphaRequest extends ApiRequestParams {
    private String sid;
    private String alphaCode;

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setAlphaCode(String alphaCode) {
        this.alphaCode = alphaCode;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("sid", sid);
            json.put("alphaCode", alphaCode);
        } catch (JSONException e) {
            // 键非空，不会发生
        }
        return json;
    }
}
