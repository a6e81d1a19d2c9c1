package cn.uc.gamesdk.core;

/**
 * 游戏老账号登录时游戏回传的结果：loginResult与sid
 */
public class GameLoginResult {
    private int code;
    private String sid;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
