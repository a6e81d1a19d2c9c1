package cn.uc.gamesdk.core.config;

import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.log.SdkLogger;

import java.io.File;

/**
 * 初始化前的准备：建立SDK的数据目录
 */
public class InitPreparer {
    private static final String TAG = "InitPreparer";

    public static void prepare() {
        File dir = new File(SdkConfig.context.getFilesDir(), "ucgamesdk");
        if (!dir.exists() && !dir.mkdirs()) {
            SdkLogger.logWarnMessage(TAG, "prepare", "无法建立目录: " + dir);
        }
    }
}
