package cn.uc.gamesdk.iface;

import android.os.Bundle;

import cn.uc.gamesdk.iface.Listener.SdkCallbackListener;

/**
 * SDK的宿主Activity：把按键、生命周期等事件交给设置的监听者。
 */
public interface IActivityControl {
    void setListener(SdkCallbackListener<Boolean, Bundle> listener);
}
