package cn.uc.gamesdk.core.webview;

import java.util.Stack;

/**
 * SDK页面窗口打开过的页面地址（按打开顺序），界面全部关闭时清空
 */
public class WebViewHistory {
    private static final Stack<String> historyStack = new Stack<String>();

    public static synchronized void push(String url) {
        historyStack.push(url);
    }

    public static synchronized void clearHistoryStack() {
        historyStack.clear();
    }
}
