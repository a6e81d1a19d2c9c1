package cn.uc.gamesdk.core.account.thirdparty;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;

/**
 * 系统配置下发的第三方登录平台，key为平台名(小写)
 */
public class ThirdPartyManager {
	public static final LinkedHashMap<String, ThirdPartyAccount> accounts = new LinkedHashMap<String, ThirdPartyAccount>();

	public static synchronized void parse(JSONArray array) {
		accounts.clear();
		if (array == null) {
			return;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			if (obj != null && obj.optString("name", "").length() > 0) {
				ThirdPartyAccount account = new ThirdPartyAccount(obj);
				accounts.put(account.getName().toLowerCase(), account);
			}
		}
	}

	public static ThirdPartyAccount get(String name) {
		return name == null ? null : accounts.get(name.toLowerCase());
	}
}
