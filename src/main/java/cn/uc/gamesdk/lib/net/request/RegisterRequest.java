package cn.uc.gamesdk.lib.net.request;

import cn.uc.gamesdk.lib.api.params.ApiRequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册请求（ngaccount.register及第三方渠道注册）
 */
public class RegisterRequest extends ApiRequestParams {
    private String account;
    private String thirdPartyId;
    private String verifyId;
    private String verifyCode;
    private String mobile;
    private String email;
    private int registerType;
    private String password;
    private String captcha;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getThirdPartyId() {
        return thirdPartyId;
    }

    public void setThirdPartyId(String thirdPartyId) {
        this.thirdPartyId = thirdPartyId;
    }

    public void setVerifyId(String verifyId) {
        this.verifyId = verifyId;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setRegisterType(int registerType) {
        this.registerType = registerType;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCaptcha() {
        return captcha;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("account", account);
            json.put("thirdPartyId", thirdPartyId);
            json.put("verifyId", verifyId);
            json.put("verifyCode", verifyCode);
            json.put("mobile", mobile);
            json.put("email", email);
            json.put("registerType", registerType);
            json.put("password", password);
            json.put("captcha", captcha);
        } catch (JSONException e) {
            // 键非空，不会发生
        }
        return json;
    }
}
