package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.uc.gamesdk.core.view.SdkViewController;
import cn.uc.gamesdk.iface.IActivityControl;
import cn.uc.gamesdk.iface.Listener.SdkCallbackListener;

/**
 * SDK的宿主Activity：核心模块请求界面时由外壳启动（宿主回调 type 0），绑定到核心并显示intent中的data，
 * 把生命周期、按键与Activity结果交给核心设置的监听者
 */
public class SdkHostActivity extends Activity implements IActivityControl {
    private SdkCallbackListener<Boolean, Bundle> listener = null;

    @Override
    public void setListener(SdkCallbackListener<Boolean, Bundle> listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkViewController.getInstance().attach(this);
        show(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        show(intent);
    }

    private void show(Intent intent) {
        Bundle data = intent.getBundleExtra("data");
        if (data != null) {
            SdkViewController.getInstance().show(data);
        }
    }

    /** 交给监听者，返回是否已处理 */
    private boolean dispatch(int type, Bundle data) {
        return listener != null && Boolean.TRUE.equals(listener.callback(type, data));
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        dispatch(7, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        dispatch(8, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        dispatch(9, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        dispatch(10, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Bundle data = new Bundle();
        data.putInt("keyCode", keyCode);
        data.putParcelable("keyEvent", event);
        return dispatch(11, data) || super.onKeyDown(keyCode, event);
    }

    /** 离开SDK界面：由核心关闭其界面并结束Activity */
    @Override
    public void onBackPressed() {
        SdkViewController.getInstance().close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Bundle data = new Bundle();
        data.putInt("requestCode", requestCode);
        data.putInt("resultCode", resultCode);
        data.putParcelable("data", intent);
        dispatch(13, data);
    }
}
