package cn.uc.gamesdk.lib.model.account;

import cn.uc.gamesdk.lib.login.LoginCallbackHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用票据登录的第三方账号（账号类型700以上）：由登录响应与账号类型生成
 */
public class AccountRecord {
    public String account;
    public String token;
    public String thirdPartyUid;
    public String ticket;
    public String nickName;
    public String type;
    public long loginTime;

    public AccountRecord(JSONObject json, String type) {
        this.type = type;
        account = json.optString("account", null);
        token = json.optString("token", null);
        thirdPartyUid = json.optString("thirdPartyUid", null);
        ticket = json.optString("ticket", null);
        nickName = json.optString("nickName", null);
        loginTime = json.optLong("loginTime", System.currentTimeMillis());
    }

    /** 用此账号再次登录的参数 */
    public LoginCallbackHolder toHolder() {
        LoginCallbackHolder holder = new LoginCallbackHolder();
        holder.setAccountType(Integer.parseInt(type));
        holder.setAccount(account);
        holder.setToken(token);
        holder.setThirdPartyUid(thirdPartyUid);
        holder.setTicket(ticket);
        return holder;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("account", account).put("token", token).put("thirdPartyUid", thirdPartyUid)
                .put("ticket", ticket).put("nickName", nickName).put("loginTime", loginTime);
    }
}
