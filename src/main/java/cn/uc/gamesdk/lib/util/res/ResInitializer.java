package cn.uc.gamesdk.lib.util.res;

import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.sdk.common.AppContext;

import java.io.File;

/**
 * 本地资源初始化：建立界面资源与配置的目录（ucgamesdk/ui、ucgamesdk/conf）
 */
public class ResInitializer {
    private static final String TAG = "ResInitializer";

    public static boolean init() {
        boolean ok = true;
        for (String name : new String[] {"ui", "conf"}) {
            File dir = new File(AppContext.getContext().getFilesDir(), "ucgamesdk" + File.separator + name);
            if (!dir.exists() && !dir.mkdirs()) {
                SdkLogger.logWarnMessage(TAG, "init", "无法建立目录: " + dir);
                ok = false;
            }
        }
        return ok;
    }
}
