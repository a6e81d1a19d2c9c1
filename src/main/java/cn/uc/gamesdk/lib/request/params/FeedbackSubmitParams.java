package cn.uc.gamesdk.lib.request.params;

import cn.uc.gamesdk.lib.api.params.ApiRequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜狗渠道提交反馈请求（ngaccount.sogouFeedbackSubmit）
 */
public class FeedbackSubmitParams extends ApiRequestParams {
    private String sid;
    private String token;
    private String contact;
    private String content;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("sid", sid);
            json.put("token", token);
            json.put("contact", contact);
            json.put("content", content);
        } catch (JSONException e) {
            // 键非空，不会发生
        }
        return json;
    }
}
