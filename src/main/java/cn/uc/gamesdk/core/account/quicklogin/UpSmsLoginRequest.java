package cn.uc.gamesdk.core.account.quicklogin;

import cn.uc.gamesdk.lib.api.params.ApiRequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上行短信登录结果轮询（ucid.user.upSmsCodeLogin）的请求：所发短信的内容与其key
 */
public class UpSmsLoginRequest extends ApiRequestParams {
    public String smsContent;
    public String smsKey;

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("smsContent", smsContent);
            json.put("smsKey", smsKey);
        } catch (JSONException e) {
            // 键非空，不会发生
        }
        return json;
    }
}
