package cn.uc.gamesdk.core.account.thirdparty;

import org.json.JSONObject;

/**
 * 第三方登录平台(qq、支付宝、淘宝)的描述，来自系统配置 thirdPartyConfig
 */
public class ThirdPartyAccount {
	private final String name;
	private final String icon;
	private final boolean hidden;
	private final boolean disabled;
	private final int loginState;
	private final String openUrl;
	private final String loginNameHint;
	private final String passwordHint;
	private final int newAccountSupport;

	public ThirdPartyAccount(JSONObject obj) {
		name = obj.optString("name", "");
		icon = obj.optString("icon", name + ".png");
		hidden = obj.optInt("hidden", 0) == 1;
		disabled = obj.optInt("disabled", 0) == 1;
		loginState = obj.optInt("loginState", 0);
		openUrl = obj.optString("openUrl", "");
		loginNameHint = obj.optString("loginNameHint", "");
		passwordHint = obj.optString("passwordHint", "");
		newAccountSupport = obj.optInt("newAccountSupport", 1);
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public boolean isHidden() {
		return hidden;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public int getLoginState() {
		return loginState;
	}

	public String getOpenUrl() {
		return openUrl;
	}

	public String getLoginNameHint() {
		return loginNameHint;
	}

	public String getPasswordHint() {
		return passwordHint;
	}

	/** 1: 支持新账号登录 */
	public int getNewAccountSupport() {
		return newAccountSupport;
	}
}
