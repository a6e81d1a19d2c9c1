package cn.uc.gamesdk.lib.net.request;

import cn.uc.gamesdk.lib.api.params.ApiRequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送短信验证码（auth.captcha.sendSmsCode）的请求
 */
public class SendSmsRequest extends ApiRequestParams {
    private String mobile;
    private String captcha;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public String getCaptcha() {
        return captcha;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("mobile", mobile);
            json.put("captcha", captcha);
        } catch (JSONException e) {
            // 键非空，不会发生
        }
        return json;
    }
}
