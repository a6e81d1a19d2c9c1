package cn.uc.gamesdk.lib.util.res;

import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.AssetsProvider;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 检查本地资源：内置界面资源（assets的ucgamesdk/ui）可读、数据目录可写，通过后标记界面资源就绪
 */
public class ResVerifier {
    private static final String TAG = "ResVerifier";

    public static boolean verify(JSONObject env) {
        boolean ok = true;
        try {
            String[] ui = AssetsProvider.getAssets().list("ucgamesdk/ui");
            ok = ui != null && ui.length > 0;
        } catch (IOException e) {
            ok = false;
        }
        File dataDir = new File(env.optString("dataDir", ""));
        ok = ok && dataDir.canWrite();
        SdkLogger.logDebug(TAG, "verify", "env=" + env + ", ok=" + ok);
        AssetsProvider.setUiReady(ok);
        return ok;
    }
}
