package cn.uc.gamesdk.update.increment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.uc.gamesdk.SdkFacade;
import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.iface.IDispatcher;

import java.util.Map;

/**
 * 增量更新模块（entry.xml中的 increment 入口）：请求 {type, data} 中 type 为
 * CheckAndDownload.ordinal()+1 时检查更新，+2 时下载资源包
 */
public class IncrementDispatcher implements IDispatcher {
    private static final IDispatcher instance = new IncrementDispatcher();

    public static IDispatcher getInstance() {
        return instance;
    }

    @Override
    public void register(Context context, String resourceVersion, SdkFacade facade,
            Map<Commands, IDispatcher> dispatchers) {
        // 本模块不调用其他模块
    }

    @Override
    public Bundle invoke(Commands command, Bundle data, Activity activity, UCCallbackListener<?> listener) {
        if (command == Commands.CheckAndDownload && data.getInt("type") == Commands.CheckAndDownload.ordinal() + 1) {
            return IncrementUpdateChecker.checkUpdate(data.getBundle("data"));
        }
        if (command == Commands.CheckAndDownload && data.getInt("type") == Commands.CheckAndDownload.ordinal() + 2) {
            return IncrementDownloader.download(data.getBundle("data"));
        }
        return null;
    }
}
