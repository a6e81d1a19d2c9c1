package cn.uc.gamesdk.core.runtime.state;

import cn.uc.gamesdk.lib.common.SdkConfig;

/**
 * 运行期状态：退出SDK时复位登录相关状态
 */
public class RuntimeState {
    public static void clear() {
        SdkConfig.loggedIn = false;
        SdkConfig.loginSucceeded = false;
        SdkConfig.loginInProgress = false;
        SdkConfig.sid = "";
    }
}
