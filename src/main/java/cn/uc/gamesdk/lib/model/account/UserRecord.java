package cn.uc.gamesdk.lib.model.account;

import cn.uc.gamesdk.lib.util.text.StringUtil;

/**
 * UC账号记录
 */
public class UserRecord {
    private String password;
    private boolean passwordSaved;
    private String syncFlag;
    private int gameId;
    private String gameName;
    private String loginName;
    private boolean loggedIn;
    private String sessionData;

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

    public boolean isPasswordSaved() {
        return passwordSaved;
    }

    public void setPasswordSaved(boolean passwordSaved) {
        this.passwordSaved = passwordSaved;
    }

    /** 记住了密码时为保存的密码，否则为空串 */
    public String getSavedPassword() {
        return passwordSaved && password != null ? password : "";
    }

    /** 同步标记：A 新增，U 更新 */
    public void setSyncFlag(String syncFlag) {
        this.syncFlag = syncFlag;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    /** 登录先后：最近登录时间 */
    public long getLoginOrder() {
        return loginTime;
    }

    public org.json.JSONObject toJson() {
        try {
            return new org.json.JSONObject().put("account", account).put("password", password)
                    .put("passwordSaved", passwordSaved).put("loginTime", loginTime).put("syncFlag", syncFlag)
                    .put("gameId", gameId).put("gameName", gameName)
                    .put("loginName", loginName).put("loggedIn", loggedIn).put("sessionData", sessionData);
        } catch (org.json.JSONException e) {
            return new org.json.JSONObject(); // 键非空，不会发生
        }
    }

    public static UserRecord fromJson(org.json.JSONObject json) {
        UserRecord r = new UserRecord();
        r.account = json.optString("account", null);
        r.password = json.optString("password", null);
        r.passwordSaved = json.optBoolean("passwordSaved");
        r.loginTime = json.optLong("loginTime");
        r.syncFlag = json.optString("syncFlag", null);
        r.gameId = json.optInt("gameId");
        r.gameName = json.optString("gameName", null);
        r.loginName = json.optString("loginName", null);
        r.loggedIn = json.optBoolean("loggedIn");
        r.sessionData = json.optString("sessionData", null);
        return r;
    }

    /** 登录名（QQ等账号补充的UC账号名） */
    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setSessionData(String sessionData) {
        this.sessionData = sessionData;
    }

    public void setLastLoginTime(long loginTime) {
        setLoginTime(loginTime);
    }

    private boolean autoRegister;

    /** 一键注册（自动生成账号）的账号 */
    public void setAutoRegister(boolean autoRegister) {
        this.autoRegister = autoRegister;
    }
}
