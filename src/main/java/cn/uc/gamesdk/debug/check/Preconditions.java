package cn.uc.gamesdk.debug.check;

import cn.uc.gamesdk.lib.log.SdkLogger;

/**
 * 开发期的断言：条件不成立时记下警告，不打断运行
 */
public class Preconditions {

    public static void check(boolean condition, String message) {
        if (!condition) {
            SdkLogger.logWarnMessage("Preconditions", "check", message);
        }
    }
}
