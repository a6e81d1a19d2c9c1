package cn.uc.gamesdk.lib.model.account;

import cn.uc.gamesdk.lib.util.text.StringUtil;

/**
 * UC账号记录
 */
public class UserRecord {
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
}
