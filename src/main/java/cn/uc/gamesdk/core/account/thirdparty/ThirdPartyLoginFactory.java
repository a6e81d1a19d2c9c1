package cn.uc.gamesdk.core.account.thirdparty;

import android.app.Activity;

import cn.uc.gamesdk.core.account.LoginController;
import cn.uc.gamesdk.core.account.thirdparty.feedback.SougouLoginCtrl;
import cn.uc.gamesdk.core.account.thirdparty.feedback.SougouRegisterController;
import cn.uc.gamesdk.core.account.widget.controller.AbsLoginWidgetCtrl;
import cn.uc.gamesdk.core.account.widget.controller.RegisterLayoutCtrl;
import cn.uc.gamesdk.core.account.widget.controller.UCLoginLayoutController;
import cn.uc.gamesdk.lib.common.Callback;
import cn.uc.gamesdk.lib.login.LoginCallbackHolder;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.util.text.StringUtil;

/**
 * 第三方账号渠道（渠道名如uc4399）：登录接口名、登录界面与快速登录
 */
public class ThirdPartyLoginFactory {
    /** 搜狗渠道：自己的登录、注册界面 */
    public static final String SOGOU = "sogou";

    /** 渠道的账号密码登录接口，如 uc4399.uc4399Login */
    public static String getPath(String channel) {
        return channel + "." + channel + "Login";
    }

    /** 配置了渠道时可用渠道的票据快速登录 */
    public static boolean isFastLoginAvailable(String channel) {
        return StringUtil.isNotEmpty(channel);
    }

    public static ApiResponse login(String channel, LoginCallbackHolder holder) {
        return LoginController.login(holder);
    }

    /** 渠道的登录界面 */
    public static AbsLoginWidgetCtrl createPrimaryWidget(Activity activity, String channel, Callback<Activity> listener) {
        if (SOGOU.equals(channel)) {
            return new SougouLoginCtrl(activity, listener);
        }
        return new UCLoginLayoutController(activity, listener);
    }

    /** 渠道的注册界面 */
    public static AbsLoginWidgetCtrl createSecondaryWidget(Activity activity, String channel, Callback<Activity> listener) {
        if (SOGOU.equals(channel)) {
            return new SougouRegisterController(activity, listener);
        }
        return new RegisterLayoutCtrl(activity, listener);
    }

    /** 渠道的注册接口，如 uc4399.uc4399Register */
    public static String getRegisterApi(String channel) {
        return channel + "." + channel + "Register";
    }
}
