package cn.uc.gamesdk.core.bridge.api;

import java.util.HashMap;
import java.util.Stack;

/**
 * 页面窗口提供给服务与页面交互的接口
 */
public interface BridgeInterface {
    boolean isUrlWhiteListed(String url);

    void loadUrl(String url);

    void sendJavascript(String statement);

    void showWebPage(String url, boolean openExternal, boolean clearHistory, HashMap<String, Object> params);

    boolean backHistory();

    void bindBackButton(boolean override);

    void clearBridgeHistory();

    String getCurrentDomain();

    Stack<String> getUrls();

    void onUpdateWebviewHistory();

    void finish();
}
