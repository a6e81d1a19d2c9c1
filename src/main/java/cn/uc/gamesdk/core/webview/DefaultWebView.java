package cn.uc.gamesdk.core.webview;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.gamesdk.core.bridge.WebBridge;

/**
 * 普通的SDK网页窗口（带标题栏）
 */
public class DefaultWebView extends WebBridge {
    private static final int TOP_BAR_HEIGHT_DIP = 44;

    public DefaultWebView(Activity activity, Bundle bundle) {
        super(activity, bundle);
    }

    @Override
    public void initUI(String url) {
        topBarHeightDip = TOP_BAR_HEIGHT_DIP;
        super.initUI(url);
    }

    @Override
    public void onPageStarted(String url) {
        WebViewHistory.push(url);
        super.onPageStarted(url);
    }
}
