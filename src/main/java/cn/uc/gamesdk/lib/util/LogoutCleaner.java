package cn.uc.gamesdk.lib.util;

import cn.uc.gamesdk.lib.common.SdkConfig;

/**
 * 退出登录后清除当前用户的会话信息
 */
public class LogoutCleaner {
    public static void clean() {
        SdkConfig.sid = "";
        SdkConfig.ucid = 0;
        SdkConfig.loginSucceeded = false;
    }
}
