package cn.uc.gamesdk.core.webview;

import android.app.Activity;
import android.os.Bundle;

/**
 * 注册页面窗口（activity_work_type 6）：与普通网页窗口相同，标题默认为“注册”
 */
public class RegisterWebView extends DefaultWebView {

    public RegisterWebView(Activity activity, Bundle bundle) {
        super(activity, withTitle(bundle));
    }

    private static Bundle withTitle(Bundle bundle) {
        if (!bundle.containsKey("title")) {
            bundle.putString("title", "注册");
        }
        return bundle;
    }
}
