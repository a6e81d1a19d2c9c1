package cn.uc.gamesdk.lib.common;

import cn.uc.gamesdk.lib.util.text.StringUtil;

/**
 * 登录前的状态判断
 */
public class LoginHeadHelper {
    /** 渠道使用第三方账号体系（配置了第三方登录参数） */
    public static boolean isThirdPartyMode() {
        return StringUtil.isNotEmpty(SdkConfig.thirdPartyParams);
    }

    public static boolean isInitSucceeded() {
        return SdkConfig.initSuccess;
    }
}
