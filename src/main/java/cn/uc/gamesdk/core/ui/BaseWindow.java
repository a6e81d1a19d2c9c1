package cn.uc.gamesdk.core.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * SDK的窗口：属于一个Activity，内容在container中；按键与生命周期由宿主转发
 */
public class BaseWindow {
    protected Activity activity;
    /** 窗口类型 */
    protected int viewType = 0;
    /** 标题栏，没有时为null */
    protected View titleBar = null;
    protected ViewGroup container = null;
    protected int topBarHeightDip = 0;
    /** 窗口标题 */
    protected String title = "";
    private boolean finishing = false;

    public BaseWindow(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    public void runOnUiThread(Runnable runnable) {
        activity.runOnUiThread(runnable);
    }

    public boolean isFinishing() {
        return finishing || activity.isFinishing();
    }

    /** 窗口自身没有可回退的历史 */
    public boolean backHistory() {
        return false;
    }

    /** 标题栏左按钮：能回退则回退，否则关闭窗口 */
    protected void clickLeftBtnAction() {
        if (!backHistory()) {
            finish();
        }
    }

    protected void clickRightBtnAction() {
    }

    /** 建立窗口的界面，子类在container中加入内容；有标题栏高度时先加入标题栏 */
    public void initUI(String url) {
        if (container != null && titleBar == null && topBarHeightDip > 0) {
            titleBar = topBar(title);
            titleBar.setId(View.generateViewId());
            container.addView(titleBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (topBarHeightDip * activity.getResources().getDisplayMetrics().density)));
        }
    }

    public void finish() {
        onDestroy();
    }

    /** 关闭窗口：从界面上移除 */
    public void onDestroy() {
        finishing = true;
        removeView();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void onKeyboardHide() {
    }

    public void onKeyboardShow() {
    }

    public void onLowMemory() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    /** 标题栏及其中的标题文字 */
    protected View topBarView = null;
    protected TextView titleView = null;
    private boolean showing = false;

    /** 建立标题栏，子类可换成自己的样式 */
    protected View topBar(String title) {
        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER);
        titleView = new TextView(activity);
        bar.addView(titleView);
        topBarView = bar;
        setTitle(title, true);
        return bar;
    }

    public void setTitle(String title, boolean update) {
        if (titleView != null && update && title != null) {
            titleView.setText(title);
        }
    }

    /** 页面设置的界面配置（标题栏等），窗口自身没有可设置的项 */
    public void setUIConfig(JSONObject config) {
    }

    /** 把窗口的内容放到Activity上显示 */
    public synchronized void addView() {
        if (container != null && container.getParent() == null) {
            activity.addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        setShowing(true);
    }

    /** 从Activity上移除窗口的内容 */
    public synchronized void removeView() {
        if (container != null && container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        setShowing(false);
    }

    public boolean isShowing() {
        return showing;
    }

    protected void setShowing(boolean showing) {
        this.showing = showing;
    }
}
