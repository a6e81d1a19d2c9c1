package cn.uc.gamesdk.lib.storage.model;

import org.json.JSONObject;

/**
 * 第三方平台账号（类型≥700）的保存记录中，页面要的平台游戏ID与登录状态
 */
public class AccountRecord {
    public String account;
    public String portalGameId;
    public String state;

    public static AccountRecord fromJson(JSONObject json) {
        AccountRecord record = new AccountRecord();
        record.account = json.optString("account", "");
        record.portalGameId = json.optString("portalGameId", "");
        record.state = json.optString("state", "");
        return record;
    }
}
