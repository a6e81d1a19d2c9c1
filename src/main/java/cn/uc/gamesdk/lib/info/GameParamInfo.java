package cn.uc.gamesdk.lib.info;

/**
 * 游戏参数：cpId、gameId、serverId
 */
public class GameParamInfo {
    private int cpId;
    private int gameId;
    private int serverId;

    public int getCpId() { return cpId; }
    public void setCpId(int cpId) { this.cpId = cpId; }
    public int getGameId() { return gameId; }
    public void setGameId(int gameId) { this.gameId = gameId; }
    public int getServerId() { return serverId; }
    public void setServerId(int serverId) { this.serverId = serverId; }
    private String serverName = "";
    private cn.uc.gamesdk.lib.collection.FeatureSwitch featureSwitch = new cn.uc.gamesdk.lib.collection.FeatureSwitch();
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public cn.uc.gamesdk.lib.collection.FeatureSwitch getFeatureSwitch() { return featureSwitch; }
    public void setFeatureSwitch(cn.uc.gamesdk.lib.collection.FeatureSwitch featureSwitch) { this.featureSwitch = featureSwitch; }
}
