package cn.uc.gamesdk.lib.common;

import org.json.JSONObject;

/**
 * 手机登录的开关（系统配置下发的phoneLoginSwitch）：短信验证码登录、一键登录，默认开启
 */
public class PhoneLoginSwitch {
    private static volatile boolean smsLoginEnabled = true;
    private static volatile boolean oneKeyLoginEnabled = true;

    /** clientConfig中的phoneLoginSwitch：{"smsLogin":0|1,"oneKeyLogin":0|1}，为0时关闭对应登录 */
    public static void parse(JSONObject clientConfig) {
        JSONObject json = clientConfig.optJSONObject("phoneLoginSwitch");
        if (json != null) {
            smsLoginEnabled = json.optInt("smsLogin", 1) != 0;
            oneKeyLoginEnabled = json.optInt("oneKeyLogin", 1) != 0;
        }
    }

    public static boolean isSmsLoginEnabled() {
        return smsLoginEnabled;
    }

    public static boolean isOneKeyLoginEnabled() {
        return oneKeyLoginEnabled;
    }
}
