package cn.uc.gamesdk.core.account.quicklogin;

import org.json.JSONObject;

/**
 * 上行短信登录码（auth.captcha.getUpSmsCode的data）：短信内容、短信key与各运营商的接收号码
 * {"smsContent":..., "smsKey":..., "ispNames":{"<运营商>":"<号码>"}}
 */
public class UpSmsCodeInfo {
    private final String smsContent;
    private final String smsKey;
    private final JSONObject ispNames;

    public UpSmsCodeInfo(JSONObject data) {
        smsContent = data.optString("smsContent");
        smsKey = data.optString("smsKey");
        JSONObject names = data.optJSONObject("ispNames");
        ispNames = names == null ? new JSONObject() : names;
    }

    public String getSmsContent() {
        return smsContent;
    }

    public String getSmsKey() {
        return smsKey;
    }

    /** 运营商对应的上行短信号码，没有时为空 */
    public String getIspName(int operator) {
        return ispNames.optString(String.valueOf(operator));
    }
}
