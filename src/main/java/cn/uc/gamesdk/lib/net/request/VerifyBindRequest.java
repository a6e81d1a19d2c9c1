package cn.uc.gamesdk.lib.net.request;

import cn.uc.gamesdk.lib.api.params.ApiRequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏老账号绑定校验（ucid.bind.verify）的请求
 */
public class VerifyBindRequest extends ApiRequestParams {
    private String sid;

    public void setSid(String sid) {
        this.sid = sid;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("sid", sid);
        } catch (JSONException e) {
            // 键非空，不会发生
        }
        return json;
    }
}
