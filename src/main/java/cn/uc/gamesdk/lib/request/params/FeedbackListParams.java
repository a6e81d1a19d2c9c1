package cn.uc.gamesdk.lib.request.params;

import cn.uc.gamesdk.lib.api.params.ApiRequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜狗渠道反馈记录请求（ngaccount.sogouFeedbackList）
 */
public class FeedbackListParams extends ApiRequestParams {
    private String sid;
    private String token;

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("sid", sid);
            json.put("token", token);
        } catch (JSONException e) {
            // 键非空，不会发生
        }
        return json;
    }
}
