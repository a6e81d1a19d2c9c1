package cn.uc.gamesdk.core.antiaddiction;

import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.AssetsProvider;

/**
 * 防沉迷提示的处理：提示玩家
 */
public class AntiAddictionHandler {
    private static final String TAG = "AntiAddictionHandler";

    public void onTip(String tip) {
        SdkLogger.logDebug(TAG, "onTip", tip);
        AssetsProvider.showToast(tip);
    }
}
