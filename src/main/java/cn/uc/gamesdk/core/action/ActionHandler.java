package cn.uc.gamesdk.core.action;

import cn.uc.gamesdk.lib.log.SdkLogger;

/**
 * 业务点动作（初始化成功、登录成功等）
 */
public class ActionHandler {
    public static void handle(String action) {
        SdkLogger.logStatNoUpload("action", action, "");
    }
}
