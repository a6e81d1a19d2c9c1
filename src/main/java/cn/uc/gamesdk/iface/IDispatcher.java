package cn.uc.gamesdk.iface;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.uc.gamesdk.SdkFacade;
import cn.uc.gamesdk.UCCallbackListener;

import java.util.Map;

/**
 * SDK模块jar的入口：由入口类的静态getInstance()给出
 */
public interface IDispatcher {

    /** 加载完成后注册：资源版本、SDK门面以及全部命令的分发表 */
    void register(Context context, String resourceVersion, SdkFacade facade, Map<Commands, IDispatcher> dispatchers);

    Bundle invoke(Commands command, Bundle data, Activity activity, UCCallbackListener<?> listener);
}
