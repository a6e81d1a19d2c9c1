package cn.uc.gamesdk.core.bridge;

/**
 * 不支持视频全屏的chrome client
 */
public class BridgeChromeClient7 extends BridgeChromeClient {
    public BridgeChromeClient7(WebBridge bridge) {
        super(bridge);
    }
}
