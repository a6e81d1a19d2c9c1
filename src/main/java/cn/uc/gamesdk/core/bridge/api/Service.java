package cn.uc.gamesdk.core.bridge.api;

import cn.uc.gamesdk.core.bridge.BridgeWebView;
import cn.uc.gamesdk.core.bridge.WebBridge;

import org.json.JSONObject;

/**
 * 页面可调用的本地服务：按动作名执行，isSynch为true的动作结果直接返回给页面，
 * 否则在工作线程执行，结果经页面回调送回
 */
public abstract class Service {
    /** 所在的页面窗口 */
    protected WebBridge ctx;
    protected BridgeWebView webView;

    public abstract ServiceResult execute(String action, JSONObject args, String callbackId);

    public abstract boolean isSynch(String action);

    public void setContext(WebBridge ctx) {
        this.ctx = ctx;
    }

    public void setView(BridgeWebView webView) {
        this.webView = webView;
    }

    public void onResume(boolean keepTimersRunning) {
    }

    public void onDestroy() {
    }
}
