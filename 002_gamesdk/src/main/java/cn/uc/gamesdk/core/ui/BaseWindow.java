package cn.uc.gamesdk.core.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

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

    /** 建立窗口的界面，子类在container中加入内容 */
    public void initUI(String url) {
    }

    public void finish() {
        onDestroy();
    }

    /** 关闭窗口：从界面上移除 */
    public void onDestroy() {
        finishing = true;
        if (container != null && container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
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
}
