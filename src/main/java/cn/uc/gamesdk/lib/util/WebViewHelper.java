package cn.uc.gamesdk.lib.util;

import android.webkit.CookieManager;

/**
 * 加载网页前的准备：页面需要cookie保存登录态
 */
public class WebViewHelper {
    public static void prepare() {
        CookieManager.getInstance().setAcceptCookie(true);
    }
}
