package cn.uc.gamesdk.core;

import android.os.Bundle;

import cn.uc.gamesdk.dexloader.DexLoader;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.iface.IDispatcher;
import cn.uc.gamesdk.iface.Listener.SdkCallbackListener;
import cn.uc.gamesdk.lib.log.SdkLogger;

/**
 * 核心模块的入口：找其他模块的分发器，把结果交给宿主
 */
public class CoreDispatcher {
    private static final String TAG = "CoreDispatcher";
    private static final CoreDispatcher instance = new CoreDispatcher();
    private SdkCallbackListener<Object, Bundle> sdkCallbackListener = new SdkCallbackListener<Object, Bundle>() {
        @Override
        public Object callback(int type, Bundle data) {
            SdkLogger.logWarnMessage(TAG, "callback", "宿主未设置回调, type=" + type);
            return null;
        }
    };

    public static CoreDispatcher getInstance() {
        return instance;
    }

    public IDispatcher getDispatcher(Commands command) {
        return DexLoader.getInstance2().getDispatcher(command);
    }

    public SdkCallbackListener<Object, Bundle> getSdkCallbackListener() {
        return sdkCallbackListener;
    }

    public void setSdkCallbackListener(SdkCallbackListener<Object, Bundle> listener) {
        sdkCallbackListener = listener;
    }
}
