package cn.uc.gamesdk.iface;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.gamesdk.UCCallbackListener;

/**
 * 核心模块中处理一组命令的对象（各Commander）
 */
public interface ICall {
    Bundle call(Commands cmd, Bundle data, Activity activity, UCCallbackListener<?> listener);
}
