package cn.uc.gamesdk.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.uc.gamesdk.SdkFacade;
import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.core.commander.CommonCommander;
import cn.uc.gamesdk.core.commander.FloatButtonCommander;
import cn.uc.gamesdk.core.commander.InitCommander;
import cn.uc.gamesdk.core.commander.LoginCommander;
import cn.uc.gamesdk.core.commander.PayCommander;

import cn.uc.gamesdk.dexloader.DexLoader;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.iface.ICall;
import cn.uc.gamesdk.iface.IDispatcher;
import cn.uc.gamesdk.iface.Listener.SdkCallbackListener;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.log.SdkLogger;

import java.util.EnumMap;
import java.util.Map;

/**
 * 核心模块的入口（entry.xml中的 core 入口）：把命令交给对应的Commander，找其他模块的分发器，把结果交给宿主
 */
public class CoreDispatcher implements IDispatcher {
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
        return DexLoader.getInstance().getDispatcher(command);
    }

    public SdkCallbackListener<Object, Bundle> getSdkCallbackListener() {
        return sdkCallbackListener;
    }

    public void setSdkCallbackListener(SdkCallbackListener<Object, Bundle> listener) {
        sdkCallbackListener = listener;
    }

    private final Map<Commands, ICall> commanders = new EnumMap<Commands, ICall>(Commands.class);

    private CoreDispatcher() {
        ICall login = new LoginCommander();
        ICall pay = new PayCommander();
        ICall common = new CommonCommander();
        ICall floatButton = new FloatButtonCommander();
        commanders.put(Commands.Init, new InitCommander());
        commanders.put(Commands.Login, login);
        commanders.put(Commands.Logout, login);
        commanders.put(Commands.Pay, pay);
        commanders.put(Commands.UPointCharge, pay);
        commanders.put(Commands.EnterUI, common);
        commanders.put(Commands.EnterUserCenter, common);
        commanders.put(Commands.SubmitExtendData, common);
        commanders.put(Commands.NotifyZone, common);
        commanders.put(Commands.ExitSdk, common);
        commanders.put(Commands.CreateFloatButton, floatButton);
        commanders.put(Commands.ShowFloatButton, floatButton);
        commanders.put(Commands.DestroyFloatButton, floatButton);
    }

    @Override
    public void register(Context context, String resourceVersion, SdkFacade facade,
            Map<Commands, IDispatcher> dispatchers) {
        SdkConfig.context = context;
        SdkConfig.appContext = context;
        sdkCallbackListener = facade.getHostCallback();
    }

    @Override
    public Bundle invoke(Commands command, Bundle data, Activity activity, UCCallbackListener<?> listener) {
        ICall commander = commanders.get(command);
        if (commander == null) {
            SdkLogger.logWarnMessage(TAG, "invoke", "核心模块不处理命令 " + command);
            return null;
        }
        return commander.call(command, data, activity, listener);
    }
}
