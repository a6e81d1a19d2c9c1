package cn.uc.gamesdk.lib.collection;

/**
 * 游戏初始化参数中的功能开关：支付记录、切换账号
 */
public class FeatureSwitch {
    private boolean enablePayHistory = true;
    private boolean enableUserChange = true;

    public boolean isEnablePayHistory() {
        return enablePayHistory;
    }

    public FeatureSwitch setEnablePayHistory(boolean enable) {
        this.enablePayHistory = enable;
        return this;
    }

    public boolean isEnableUserChange() {
        return enableUserChange;
    }

    public FeatureSwitch setEnableUserChange(boolean enable) {
        this.enableUserChange = enable;
        return this;
    }
}
