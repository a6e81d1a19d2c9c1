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
}
