package cn.uc.gamesdk.core.ninegame;

/**
 * 游戏升级时拉起九游所用的参数
 */
public class PullUpManager {
    private static final PullUpManager instance = new PullUpManager();
    private PullUpParams gameUpdateParams = new PullUpParams("", "");

    public static PullUpManager getInstance() {
        return instance;
    }

    public synchronized void setGameUpdateParams(PullUpParams params) {
        this.gameUpdateParams = params;
    }
}
