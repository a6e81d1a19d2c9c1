package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.gamesdk.dexloader.DexLoader;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.iface.IDispatcher;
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

    public Bundle invoke(Commands command, Bundle data, UCCallbackListener<?> listener) {
        Map<Commands, IDispatcher> dispatchers = DexLoader.getInstance2().createDispatchers();
        IDispatcher dispatcher = dispatchers == null ? null : dispatchers.get(command);
        if (dispatcher == null) {
            SdkLogger.logWarnMessage(TAG, "invoke", "没有模块处理命令 " + command);
            return null;
        }
        return dispatcher.invoke(command, data, activity, listener);
    }
}
