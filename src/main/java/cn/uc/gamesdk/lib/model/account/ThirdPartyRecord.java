package cn.uc.gamesdk.lib.model.account;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方账号（账号类型501~699，用账号密码登录）的登录记录
 */
public class ThirdPartyRecord {
    private String account;
    private int accountType;
    private String channel;
    private int gameId;
    private String gameName;
    private long loginTime;
    private String password;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** 登录凭据：保存的（已加密的）密码 */
    public String getTicket() {
        return password;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("account", account).put("accountType", accountType).put("channel", channel)
                .put("gameId", gameId).put("gameName", gameName).put("loginTime", loginTime)
                .put("password", password);
    }

    public static ThirdPartyRecord fromJson(JSONObject json) {
        ThirdPartyRecord r = new ThirdPartyRecord();
        r.account = json.optString("account", null);
        r.accountType = json.optInt("accountType");
        r.channel = json.optString("channel", null);
        r.gameId = json.optInt("gameId");
        r.gameName = json.optString("gameName", null);
        r.loginTime = json.optLong("loginTime");
        r.password = json.optString("password", null);
        return r;
    }

    private String thirdPartyId;

    public void setThirdPartyId(String thirdPartyId) {
        this.thirdPartyId = thirdPartyId;
    }
}
