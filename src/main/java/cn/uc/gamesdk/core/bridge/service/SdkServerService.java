/*
 * Forwards requests from JavaScript to the SDK server through ApiClient, always asynchronously.
 * Before sending, processPassword finds the service in the locally stored config, replaces each
 * listed field in the request data with its CryptoUtils-encrypted form and keeps the plaintext in
 * a map. callSdkServer then adds the sid, sends the request, starts sid refresh on success, and on
 * error code 133 restores the plaintext fields and calls itself once more.
 */
package cn.uc.gamesdk.core.bridge.service;

import cn.uc.gamesdk.core.account.LoginController;
import cn.uc.gamesdk.core.bridge.api.Service;
import cn.uc.gamesdk.core.bridge.api.ServiceResult;
import cn.uc.gamesdk.core.bridge.service.ctrl.SdkServiceServiceConfigCtrl;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.util.text.StringUtil;
import cn.uc.gamesdk.lib.util.security.CryptoUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkServerService extends Service {
	/** 类名 */
	public static final String CLASS_NAME = "SdkServerService";
	/** 调用sdk服务器 */
	public static final String METHOD_CALL_SDK_SERVER = "callSdkServer";

	
	@Override
	public boolean isSynch(String method) {
		return false;
	}

	@Override
	public ServiceResult execute(String method, JSONObject paramObj,
			String callbackId) {
		if (method.equals(METHOD_CALL_SDK_SERVER)) {
			// Starts with retryCount 1, so one request is sent at most twice.
			return callSdkServer(1, paramObj, callbackId);
		}
		return null;
	}

	/**
	 * 对提交到sdk服务器的密码进行加密
	 * 
	 * @param service
	 * @param paramDataObj
	 * @param originalPassword(入参
	 *            ,原始密码)
	 * @return
	 */
	private boolean processPassword(String service, JSONObject paramDataObj,
			Map<String, String> originalPassword) {
		// Null inputs return false before anything changes; a failure later in the field loop
		// returns false after earlier fields were already encrypted, and the caller then drops the
		// request.
		if (StringUtil.isEmpty(service)) {
			SdkLogger.logErrorDetail(CLASS_NAME, "processPassword", "INNER",
					"传递过来的service为空！", null, 2, "core_4.3.1");
			return false;
		}

		if (paramDataObj == null) {
			SdkLogger.logErrorDetail(CLASS_NAME, "processPassword", "INNER",
					"传递过来的paramDataObj为空!", null, 2, "core_4.3.1");
			return false;
		}

		if (originalPassword == null) {
			SdkLogger.logErrorDetail(CLASS_NAME, "processPassword", "INNER",
					"传递过来的originalPassword为空!", null, 2, "core_4.3.1");
			return false;
		}
		
		// Only the first config entry whose service matches is used, because of the break; if none
		// matches, data is left untouched and true is returned, so services without secret fields
		// pass through.
		JSONArray sdkServerServiceConfig = SdkServiceServiceConfigCtrl.getSdkServiceConfig();
		try {
			for(int i=0;i<sdkServerServiceConfig.length();i++){
				JSONObject eachService = sdkServerServiceConfig.getJSONObject(i);
				String serviceName = eachService.optString("service");
				if (StringUtil.isNotEmpty(serviceName) && service.equals(serviceName)) {
					JSONArray fields = eachService.getJSONArray("fields");
					for(int j=0;j<fields.length();j++){
						JSONObject field = fields.getJSONObject(j);
						String name = field.optString("name");
						int securityFmt = field.optInt("securityFmt");
						if (StringUtil.isNotEmpty(name)) {
							// getString throws JSONException when the request lacks a configured
							// field, which ends in false through the catch below; the plaintext is
							// saved before encryption so a retry can restore it.
							String password = paramDataObj.getString(name);
							originalPassword.put(name, password);
							// securityFmt picks the CryptoUtils scheme: 1 or 2 encrypt in place,
							// while 0 (optInt's default when absent) or any other value rejects
							// the whole request.
							switch (securityFmt) {
							case 1:
								paramDataObj.put(name,CryptoUtils.encrypt(1, password));
								break;
							case 2:
								paramDataObj.put(name,CryptoUtils.encrypt(2, password));
								break;
							default:
								SdkLogger.logErrorDetail(CLASS_NAME, "processPassword", "resource", "本地保存的sdkServer_service_config.json配置信息异常，本地存储的文件内容为"+sdkServerServiceConfig.toString(), null, 2, "core_4.3.1");
								return false;
							}
						}else{
							SdkLogger.logErrorDetail(CLASS_NAME, "processPassword", "resource", "本地保存的sdkServer_service_config.json异常，本地存储的文件内容为"+sdkServerServiceConfig.toString(), null, 2, "core_4.3.1");
							return false;
						}
					}
					break;
				}
			}
			return true;
		} catch (JSONException e) {
			SdkLogger.logErrorDetail(CLASS_NAME, "processPassword", "resource", "sdkServer_service_config.json解析异常，本地存储的文件内容为"+sdkServerServiceConfig.toString(), null, 2, "core_4.3.1");
		} catch (Exception e) {
			SdkLogger.logErrorDetail(CLASS_NAME, "processPassword", "resource", "对密码进行RSA加密异常", null, 2, "core_4.3.1");
		}
		return false;
	}

	/**
	 * js通过这个接口将请求发送给sdkserver
	 * 
	 * @param retryCount 重试次数
	 */
	public ServiceResult callSdkServer(int retryCount, JSONObject paramObj,
			final String callbackId) {
		ServiceResult result;
		try {
			/*
			 * 获取sdkServerUrl和请求的serviceName
			 */
			String url = paramObj.optString("url", null);
			String serviceName = paramObj.optString("service");
			// optJSONObject returns the object stored inside paramObj, so encrypting, adding sid
			// and restoring fields all change paramObj's own data, which the retry re-reads; a
			// fresh object made here when data is absent is not attached to paramObj.
			JSONObject data = paramObj.optJSONObject("data");
			if (data == null) {
				data = new JSONObject();
				SdkLogger.logWarnMessage(CLASS_NAME, "callSdkServer",
						"paramObj 没有data传递");
			}
			Map<String, String> originalPassword = new HashMap<String, String>();
			/*
			 * 对提交到sdk服务器的密码进行加密
			 */
			boolean isProcess = processPassword(serviceName, data,
					originalPassword);
			if (!isProcess) {
				// Failed field encryption ends the call with an empty-message error and no request
				// is sent.
				return ServiceResultConverter.toErrorResult("");
			}
			/*
			 * 为请求添加sid
			 */
			data.put("sid", SdkConfig.sid);
			ApiResponse response = null;
			response = ApiClient.request(url, serviceName, data.toString(), "core_4.3.1");
			// A success whose data object has a non-empty sid starts sid refresh with its timeout
			// (0 when absent); the raw result is returned unwrapped either way.
			if(response.isSuccess()){
				if (response.getData() instanceof JSONObject) {
					JSONObject sidJsonObj = (JSONObject) response.getData();
					String sid = sidJsonObj.optString("sid");
					int sidTimeout = sidJsonObj.optInt("timeout");
					if (!StringUtil.isEmpty(sid)) {
						// 处理sid刷新
						LoginController.startSidRefresh(sid, sidTimeout);
					}
				}
				return ServiceResultConverter.toSuccessResult(response.getResult());
			}else{
				if(response.getCode() == 133){
					// Code 133 is retried only while CryptoUtils reports itself available;
					// otherwise a network message is returned.
					if(!CryptoUtils.isAvailable()){
						return ServiceResultConverter.toErrorResult("网络没有响应，请稍后再试");
					}else{
						if (retryCount > 0) {
							// 服务端报133错误重试
							for (String key : originalPassword.keySet()) {
								if (originalPassword.containsKey(key)) {
									data.remove(key);
									data.put(key,
											originalPassword.get(key));					
								} else {
									SdkLogger.logErrorDetail(CLASS_NAME, "callSdkServer",
											"INNER", "对"
													+ serviceName
													+ "重新发送请求时出现异常，重新发送请求中，无"
													+ key + "属性", null, 2, "core_4.3.1");
									return ServiceResultConverter
											.toErrorResult("网络错误。");
								}
							}
							return callSdkServer(retryCount - 1, paramObj,
									callbackId);
						} else {
							return ServiceResultConverter.toErrorResult("网络错误。");
						}
					}
				}else if(response.getCode() == 134){
					// 134 maps to a fixed message asking for the password again; any other code
					// passes the server's message through.
					return ServiceResultConverter.toErrorResult("验证失败，请重新输入密码！");
				}else{
					return ServiceResultConverter.toErrorResult(response.getMessage());
				}
			}
		} catch (JSONException e) {
			// Reached when putting sid into data fails; result is set only here, since every other
			// path returns directly.
			SdkLogger.logErrorDetail(
					CLASS_NAME,
					"callSdkServer",
					"json",
					"为请求添加sid异常，将影响请求的进行。请求的service为"
							+ paramObj.optString("service"), null, 2, "core_4.3.1");
			result = ServiceResultConverter.toErrorResult("callSdkServer", e);
		}

		return result;
	}

}
