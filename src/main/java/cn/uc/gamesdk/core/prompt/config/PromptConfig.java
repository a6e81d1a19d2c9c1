package cn.uc.gamesdk.core.prompt.config;

import cn.uc.gamesdk.lib.prefs.RemoteConfig;

/**
 * 登录提示的配置：自动登录倒计时秒数（服务器配置autoLoginElapse，默认3秒）
 */
public class PromptConfig {
    public static int getAutoLoginElapse() {
        return RemoteConfig.getInstance().getInt("autoLoginElapse", 3);
    }
}
