package cn.uc.gamesdk.core.webview;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.gamesdk.core.bridge.WebBridge;
import cn.uc.gamesdk.core.store.LocalStore;
import cn.uc.gamesdk.lib.util.text.StringUtil;

/**
 * 普通的SDK网页窗口（带标题栏）。参数中没有url时，打开LocalStore中排队的页面请求
 */
public class DefaultWebView extends WebBridge {
    private static final int TOP_BAR_HEIGHT_DIP = 44;

    public DefaultWebView(Activity activity, Bundle bundle) {
        super(activity, withPendingPage(bundle));
    }

    /** bundle中没有url时取出最早的页面打开请求 */
    static Bundle withPendingPage(Bundle bundle) {
        if (StringUtil.isEmpty(bundle.getString("url"))) {
            LocalStore.PageRequest request = LocalStore.poll();
            if (request != null) {
                String url = StringUtil.isNotEmpty(request.url) ? request.url
                        : LocalStore.getBusinessUrl(request.business, request.hash, request.params);
                bundle.putString("url", url);
                bundle.putString("business", request.business);
            }
        }
        return bundle;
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
