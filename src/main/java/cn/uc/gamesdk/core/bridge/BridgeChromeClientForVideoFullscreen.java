package cn.uc.gamesdk.core.bridge;

import android.view.View;
import android.view.ViewGroup;

/**
 * 支持页面视频全屏：全屏视图盖在Activity上，返回键退出全屏
 */
public class BridgeChromeClientForVideoFullscreen extends BridgeChromeClient7 {
    private View customView = null;
    private CustomViewCallback customViewCallback = null;

    public BridgeChromeClientForVideoFullscreen(WebBridge bridge) {
        super(bridge);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        ((ViewGroup) bridge.getActivity().getWindow().getDecorView()).addView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onHideCustomView() {
        if (customView != null) {
            ((ViewGroup) bridge.getActivity().getWindow().getDecorView()).removeView(customView);
            customView = null;
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        if (customView != null) {
            onHideCustomView();
            return true;
        }
        return false;
    }
}
