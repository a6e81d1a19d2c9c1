package cn.uc.gamesdk.lib.model.account;

/**
 * QQ登录历史中的一条：QQ昵称、绑定的UC账号名与ucid
 */
public class LoginHistoryEntry {
    public enum Type {
        CURRENT, GUEST
    }

    private int gameId;
    private String name;
    private String nickName;
    private String ucName;
    private long uid;
    private Type type = Type.CURRENT;

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUcName() {
        return ucName;
    }

    public void setUcName(String ucName) {
        this.ucName = ucName;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    private int ucid;
    private String loginName;
    private String ticket;
    private String token;
    private String openId;
    private String sign;
    private String syncFlag;

    /** 由QQ登录的响应生成：ucid、登录名、昵称、票据等，归属当前游戏 */
    public static LoginHistoryEntry from(cn.uc.gamesdk.lib.net.ApiResponse response) {
        org.json.JSONObject data = (org.json.JSONObject) response.getData();
        LoginHistoryEntry entry = new LoginHistoryEntry();
        entry.ucid = data.optInt("ucid");
        entry.uid = entry.ucid;
        entry.loginName = data.optString("loginName", "");
        entry.ucName = entry.loginName;
        entry.name = data.optString("nickName", entry.loginName);
        entry.nickName = data.optString("nickName", "");
        entry.ticket = data.optString("ticket", "");
        entry.openId = data.optString("openId", "");
        entry.sign = data.optString("sign", "");
        entry.gameId = cn.uc.gamesdk.lib.common.SdkConfig.gameParams.getGameId();
        return entry;
    }

    public void setUcid(int ucid) {
        this.ucid = ucid;
    }

    public int getUcid() {
        return ucid;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getAccountName() {
        return getUcName();
    }

    public String getTicket() {
        return ticket;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOpenId() {
        return openId;
    }

    public String getSign() {
        return sign;
    }

    public void setSyncFlag(String syncFlag) {
        this.syncFlag = syncFlag;
    }

    public org.json.JSONObject toJson() throws org.json.JSONException {
        return new org.json.JSONObject().put("gameId", gameId).put("name", name).put("nickName", nickName)
                .put("ucName", ucName).put("uid", uid).put("type", type.name()).put("ucid", ucid)
                .put("loginName", loginName).put("ticket", ticket).put("token", token).put("openId", openId)
                .put("sign", sign).put("syncFlag", syncFlag);
    }

    public static LoginHistoryEntry fromJson(org.json.JSONObject json) {
        LoginHistoryEntry e = new LoginHistoryEntry();
        e.gameId = json.optInt("gameId");
        e.name = json.optString("name", null);
        e.nickName = json.optString("nickName", null);
        e.ucName = json.optString("ucName", null);
        e.uid = json.optLong("uid");
        e.type = Type.valueOf(json.optString("type", "CURRENT"));
        e.ucid = json.optInt("ucid");
        e.loginName = json.optString("loginName", null);
        e.ticket = json.optString("ticket", null);
        e.token = json.optString("token", null);
        e.openId = json.optString("openId", null);
        e.sign = json.optString("sign", null);
        e.syncFlag = json.optString("syncFlag", null);
        return e;
    }

    private String avatar;
    private String qqUid;

    /** 当前QQ账号的头像地址 */
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setQqUid(String qqUid) {
        this.qqUid = qqUid;
    }
}
