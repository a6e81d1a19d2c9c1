package cn.uc.gamesdk.lib.model.account;

import cn.uc.gamesdk.lib.util.text.StringUtil;

/**
 * 按登录方式（userType）区分的登录记录
 */
public class UserLoginRecord {
    private String name;
    private int userType;
    private long loginTime;
    private String password;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public String getLastLoginTime() {
        return StringUtil.formatTime(loginTime, "yyyy-MM-dd HH:mm");
    }

    /** 记住的密码（加密形式），未记住时为空 */
    public String getPassword() {
        return password;
    }

    public long getTimestamp() {
        return loginTime;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public org.json.JSONObject toJson() throws org.json.JSONException {
        return new org.json.JSONObject().put("name", name).put("userType", userType).put("loginTime", loginTime);
    }

    public static UserLoginRecord fromJson(org.json.JSONObject json) {
        UserLoginRecord r = new UserLoginRecord();
        r.name = json.optString("name", null);
        r.userType = json.optInt("userType");
        r.loginTime = json.optLong("loginTime");
        return r;
    }
}
