package cn.uc.gamesdk;

import android.os.Bundle;

import cn.uc.gamesdk.iface.Commands;

import org.json.JSONObject;

/**
 * UC游戏SDK的公开接口
 */
public class UCGameSDK {
    private static UCGameSDK instance = null;

    public static synchronized UCGameSDK defaultSDK() {
        if (instance == null) {
            instance = new UCGameSDK();
        }
        return instance;
    }

    /** 提交游戏扩展数据，如 loginGameRole 的角色信息 */
    public void submitExtendData(String type, JSONObject data) {
        Bundle bundle = new Bundle();
        bundle.putString("category", type);
        bundle.putString("content", data.toString());
        SdkFacade.getInstance().invoke(Commands.SubmitExtendData, bundle, null);
    }
}
