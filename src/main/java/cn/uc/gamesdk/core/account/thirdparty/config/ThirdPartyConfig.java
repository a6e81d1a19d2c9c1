package cn.uc.gamesdk.core.account.thirdparty.config;

import android.content.Context;

import cn.uc.gamesdk.lib.common.LoginHeadHelper;

/**
 * 第三方账号登录是否启用
 */
public class ThirdPartyConfig {
    public static boolean isEnabled(Context context) {
        return context != null && LoginHeadHelper.isThirdPartyMode();
    }
}
