package cn.uc.gamesdk.lib.model.account;

import cn.uc.gamesdk.lib.util.text.StringUtil;

/**
 * 带登录票据的手机号账号记录
 */
public class LoginAccountRecord {
    private String ticket;
    private int state;

    private String account;
    private long loginTime;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    /** 最近登录时间，未登录过为空串 */
    public String getLastLoginTime() {
        return StringUtil.formatTime(loginTime, "yyyy-MM-dd HH:mm");
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStatus(int state) {
        setState(state);
    }

    public void setLastLoginTime(long loginTime) {
        setLoginTime(loginTime);
    }

    /** 登录先后：最近登录时间 */
    public long getLoginOrder() {
        return loginTime;
    }

    public org.json.JSONObject toJson() throws org.json.JSONException {
        return new org.json.JSONObject().put("account", account).put("ticket", ticket).put("state", state)
                .put("loginTime", loginTime);
    }

    public static LoginAccountRecord fromJson(org.json.JSONObject json) {
        LoginAccountRecord r = new LoginAccountRecord();
        r.account = json.optString("account", null);
        r.ticket = json.optString("ticket", null);
        r.state = json.optInt("state");
        r.loginTime = json.optLong("loginTime");
        return r;
    }
}
