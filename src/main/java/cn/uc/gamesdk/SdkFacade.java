package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.uc.gamesdk.dexloader.DexLoader;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.iface.IDispatcher;
import cn.uc.gamesdk.iface.Listener.SdkCallbackListener;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.sdk.common.AppContext;

import java.util.Map;

/**
 * SDK面向游戏的门面：持有游戏当前的Activity，把命令交给DexLoader加载的模块
 */
public class SdkFacade {
    private static final String TAG = "SdkFacade";
    private static SdkFacade instance = null;
    private Activity activity = null;
    private UCCallbackListener<String> logoutListener = null;

    /** 核心模块回调宿主：0 启动SDK界面 {intent}；3 SDK结果 {status,msg} 交给游戏的注销监听；1、4 由游戏的native层处理 */
    private final SdkCallbackListener<Object, Bundle> hostCallback = new SdkCallbackListener<Object, Bundle>() {
        @Override
        public Object callback(int type, Bundle data) {
            if (type == 0) {
                Intent intent = data.getParcelable("intent");
                intent.setClass(AppContext.getContext(), SdkHostActivity.class);
                AppContext.getContext().startActivity(intent);
            } else if (type == 3 && logoutListener != null) {
                logoutListener.callback(data.getInt("status"), data.getString("msg"));
            } else {
                SdkLogger.logDebug(TAG, "callback", "type=" + type);
            }
            return null;
        }
    };

    public static synchronized SdkFacade getInstance() {
        if (instance == null) {
            instance = new SdkFacade();
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        AppContext.setContext(activity);
        AppContext.initRootDir(activity);
    }

    public Activity getActivity() {
        return activity;
    }

    public SdkCallbackListener<Object, Bundle> getHostCallback() {
        return hostCallback;
    }

    @SuppressWarnings("unchecked")
    public Bundle invoke(Commands command, Bundle data, UCCallbackListener<?> listener) {
        if (command == Commands.Logout) {
            logoutListener = (UCCallbackListener<String>) listener;
        }
        Map<Commands, IDispatcher> dispatchers = DexLoader.getInstance().createDispatchers();
        IDispatcher dispatcher = dispatchers == null ? null : dispatchers.get(command);
        if (dispatcher == null) {
            SdkLogger.logWarnMessage(TAG, "invoke", "没有模块处理命令 " + command);
            return null;
        }
        return dispatcher.invoke(command, data, activity, listener);
    }
}
