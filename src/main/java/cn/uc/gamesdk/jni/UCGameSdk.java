package cn.uc.gamesdk.jni;

import android.app.Activity;

import cn.uc.gamesdk.SdkFacade;
import cn.uc.gamesdk.iface.Commands;

/**
 * 游戏（含native层）调用SDK的静态入口
 */
public class UCGameSdk {

    public static void setCurrentActivity(Activity activity) {
        SdkFacade.getInstance().setActivity(activity);
    }

    public static void destroyFloatButton() {
        SdkFacade.getInstance().invoke(Commands.DestroyFloatButton, null, null);
    }

    public static void exitSDK() {
        SdkFacade.getInstance().invoke(Commands.ExitSdk, null, null);
    }
}
