package cn.uc.gamesdk.lib.model.account;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏老账号（账号类型1）的登录记录：游戏账号、密码与绑定的ucid
 */
public class LoginHistoryRecord {
    private String account;
    private String password;
    private String ucid;
    private long loginTime;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUcid(String ucid) {
        this.ucid = ucid;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public JSONObject toJson() {
        try {
            return new JSONObject().put("account", account).put("password", password).put("ucid", ucid)
                    .put("loginTime", loginTime);
        } catch (JSONException e) {
            return new JSONObject(); // 键非空，不会发生
        }
    }

    public static LoginHistoryRecord fromJson(JSONObject json) {
        LoginHistoryRecord r = new LoginHistoryRecord();
        r.account = json.optString("account", null);
        r.password = json.optString("password", null);
        r.ucid = json.optString("ucid", null);
        r.loginTime = json.optLong("loginTime");
        return r;
    }
}
