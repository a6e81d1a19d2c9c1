/*
 * Builds the ServiceResult objects the bridge services return. Results made here all carry
 * Status.OK; success or failure lives in the JSON body's success flag next to data and msg, while
 * toSuccessResult passes an already formed response body through as is.
 */
package cn.uc.gamesdk.core.bridge.service;

import cn.uc.gamesdk.core.bridge.api.ServiceResult;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将其他类型的错误转换为ServiceResult结构
 *
 *
 */
public class ServiceResultConverter {
	public static final String CLASS_NAME = "ServiceResultConverter";
	
	private static final String KEY_DATA = "data";
	private static final String KEY_SUCCESS = "success";
	private static final String KEY_MSG = "msg";
	private static final String KEY_CODE = "code";

	/**
	 * Shared body for plain successes; org.json's put with a null value removes the key, so this
	 * object holds only success true and code 1.
	 */
	private static final JSONObject DEFAULT_SUCCESS_RESULT;
	static {
		DEFAULT_SUCCESS_RESULT = new JSONObject();
		try {
			DEFAULT_SUCCESS_RESULT.put(KEY_DATA, null);
			DEFAULT_SUCCESS_RESULT.put(KEY_SUCCESS, true);
			DEFAULT_SUCCESS_RESULT.put(KEY_MSG, null);
			DEFAULT_SUCCESS_RESULT.put(KEY_CODE, 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static ServiceResult toActionNotFoundResult(String serviceClass,
			String method) {
		// For PayService and foo the message reads "Service=PayService,Action=foo not found".
		return toErrorResult("Service=" + serviceClass + ",Action=" + method
				+ " not found");
	}

	public static ServiceResult toErrorResult(String msg) {
		return toServiceResult(false, null, msg);
	}

	public static ServiceResult toErrorResult(String method, Exception e) {
		// getMessage may be null, giving a message such as "Method=x,Error=null".
		return toErrorResult("Method=" + method + ",Error=" + e.getMessage());
	}
	
	public static String toErrorResultStr(String method, Exception e) {
		return toErrorResult("Method=" + method + ",Error=" + e.getMessage()).toString();
	}

	private static ServiceResult toServiceResult(boolean success, Object data,
			String message) {
		JSONObject obj;
		// Only a success with null data and a blank message reuses the shared default, the only
		// body with a code key; in other bodies a null data or msg is simply absent.
		if (success && data == null && StringUtil.isBlank(message)) {
			obj = DEFAULT_SUCCESS_RESULT;
		} else {
			obj = new JSONObject();
			try {
				obj.put(KEY_DATA, data);
				obj.put(KEY_SUCCESS, success);
				obj.put(KEY_MSG, message);
			} catch (JSONException e) {
				SdkLogger.logErrorDetail(CLASS_NAME, "toServiceResult", "json", "", e, 2, "core_4.3.1");
			}
		}
		return new ServiceResult(ServiceResult.Status.OK, obj);
	}

	public static ServiceResult toSuccessResult(JSONObject serviceResult) {
		return new ServiceResult(ServiceResult.Status.OK, serviceResult);
	}

	public static ServiceResult toWrapSuccessResult(Object data) {
		return toServiceResult(true, data, "");
	}

	/** 接口响应的data（JSONObject时）作为结果 */
	public static ServiceResult toSuccessResult(Object data) {
		// Any data that is not a JSONObject, null included, yields an OK result with a null body.
		return toSuccessResult(data instanceof JSONObject ? (JSONObject) data : null);
	}
}
