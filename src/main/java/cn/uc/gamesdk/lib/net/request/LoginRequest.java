package cn.uc.gamesdk.lib.net.request;

import cn.uc.gamesdk.lib.api.params.ApiRequestParams;
import cn.uc.gamesdk.lib.common.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善账号信息请求(ucid.account.initLoginNameAndPassword)：当前会话的登录名和/或加密后的密码
 */
public class LoginRequest extends ApiRequestParams {
	private String loginName;
	private String password;
	private JSONObject commonParam;

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setCommonParam(JSONObject commonParam) {
		this.commonParam = commonParam;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("sid", SdkConfig.sid);
			if (loginName != null) {
				json.put("loginName", loginName);
			}
			if (password != null) {
				json.put("password", password);
			}
			if (commonParam != null) {
				json.put("commonParam", commonParam);
			}
		} catch (JSONException e) {
			// 键非空，不会出错
		}
		return json;
	}
}
