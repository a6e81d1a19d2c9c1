package cn.uc.gamesdk.core.stat.report;

import cn.uc.gamesdk.lib.log.SdkLogger;

/**
 * 登录失败统计：记一次失败并写入stat日志
 */
public class LoginStatReporter {
    private static int failCount = 0;

    public static synchronized void report() {
        failCount++;
        SdkLogger.logStatNoUpload("login_fail", "S", String.valueOf(failCount));
    }

    public static synchronized int getFailCount() {
        return failCount;
    }
}
