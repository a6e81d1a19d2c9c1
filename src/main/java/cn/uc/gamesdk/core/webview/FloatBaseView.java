package cn.uc.gamesdk.core.webview;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.gamesdk.core.bridge.WebBridge;

/**
 * 浮在游戏界面上的页面窗口（activity_work_type 9）：没有标题栏，页面可通过setUIConfig设置界面
 */
public class FloatBaseView extends WebBridge {

    public FloatBaseView(Activity activity, Bundle bundle) {
        super(activity, bundle);
    }
}
