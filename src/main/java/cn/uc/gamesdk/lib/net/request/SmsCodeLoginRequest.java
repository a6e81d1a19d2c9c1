package cn.uc.gamesdk.lib.net.request;

import cn.uc.gamesdk.lib.api.params.ApiRequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信验证码登录（ucid.user.smsCodeLogin）的请求
 */
public class SmsCodeLoginRequest extends ApiRequestParams {
    private String mobile;
    private String smsCode;
    private String captcha;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("mobile", mobile);
            json.put("smsCode", smsCode);
            json.put("captcha", captcha);
        } catch (JSONException e) {
            // 键非空，不会发生
        }
        return json;
    }
}
