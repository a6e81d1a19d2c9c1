package cn.uc.gamesdk.core.bridge;

/**
 * Android 3.0及以上使用的WebViewClient（可拦截请求）
 */
public class BridgeWebViewClient11 extends BridgeWebViewClient {
    public BridgeWebViewClient11(WebBridge bridge) {
        super(bridge);
    }
}
