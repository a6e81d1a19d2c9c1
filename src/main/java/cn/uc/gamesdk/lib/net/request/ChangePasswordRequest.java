package cn.uc.gamesdk.lib.net.request;

import cn.uc.gamesdk.lib.api.params.ApiRequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码（ucid.user.changePassword）的请求：password为原密码、sign为新密码，均已加密
 */
public class ChangePasswordRequest extends ApiRequestParams {
    private String sid;
    private String password;
    private String sign;
    private int encryptType;

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSign() {
        return sign;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("sid", sid);
            json.put("password", password);
            json.put("sign", sign);
            json.put("encryptType", encryptType);
        } catch (JSONException e) {
            // 键非空，不会发生
        }
        return json;
    }
}
