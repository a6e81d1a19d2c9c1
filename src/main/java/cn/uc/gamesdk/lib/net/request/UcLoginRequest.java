package cn.uc.gamesdk.lib.net.request;

import cn.uc.gamesdk.lib.api.params.ApiRequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UC账号登录（ucid.user.login）的请求
 */
public class UcLoginRequest extends ApiRequestParams {
    private String account;
    private String password;
    private int loginMode;
    private int encryptType;
    private String captcha;

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setLoginMode(int loginMode) {
        this.loginMode = loginMode;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("account", account);
            json.put("password", password);
            json.put("loginMode", loginMode);
            json.put("encryptType", encryptType);
            json.put("captcha", captcha);
        } catch (JSONException e) {
            // 键非空，不会发生
        }
        return json;
    }
}
