/*
 * Asks the SDK server whether an incremental resource update exists and returns the answer as a
 * Bundle. checkUpdate reads three version strings from the caller's Bundle. If any is empty, it
 * returns status -1 and sends no request. Otherwise it sends a "pack.increment.check" request, and
 * buildResult wraps the reply's fields with a status code.
 */
package cn.uc.gamesdk.update.increment;

import android.os.Bundle;

import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import org.json.JSONObject;

/**
 * 增量更新检测
 *
 */
public class IncrementUpdateChecker {

	private static final String TAG = "IncrementUpdateCheck";
	/**
	 * Every result has the same shape: an int under "status" and a Bundle under "data", which is
	 * null for every outcome except success.
	 */
	private static final Bundle buildResult(int statusCode, Bundle data) {
		Bundle result = new Bundle();
		result.putInt("status", statusCode);
		result.putBundle("data", data);
		return result;
	}
	public static Bundle checkUpdate(Bundle versionInfo){
		final String currResource = versionInfo.getString("currResource");
		final String currResourceVer = versionInfo.getString("currResourceVer");
		final String upResource = versionInfo.getString("upResource");
		Bundle ret;
		// Any missing or empty field yields status -1, so callers can tell bad input apart from a
		// server failure.
		if(StringUtil.isEmpty(currResourceVer) ||
			StringUtil.isEmpty(currResource)||
			StringUtil.isEmpty(upResource)){
			ret = buildResult(-1, null);
		}else{
			final IncrementCheckRequest request = new IncrementCheckRequest();
			request.setCurrResource(currResource);
			request.setCurrResourceVer(currResourceVer);
			request.setUpResource(upResource);

			final String updateService = "pack.increment.check";
			final String version = "update_4.3.1";
			SdkLogger.logUpdate(TAG, "checkUpdate", "检查下载－请求sdkserver,service="+updateService+"的data数据" + request.toJson().toString());
			final ApiResponse response = ApiClient.request(updateService, request, version);
			SdkLogger.logUpdate(TAG, "checkUpdate", "检查下载－请求sdkserver,service="+updateService+"的响应=" + response.getRawResponse());

			if(response.isSuccess()){
				final JSONObject packageInfo = (JSONObject)response.getData();
				// Absent fields fall back to resourceType 1 and empty strings, so data always
				// holds all three keys.
				int resourceType = packageInfo.optInt("resourceType",1);
				String resourceUrl = packageInfo.optString("resourceUrl", "");
				String resourceVer = packageInfo.optString("resourceVer","");

				Bundle data =  new Bundle();
				data.putInt("resourceType", resourceType);
				data.putString("resourceUrl", resourceUrl);
				data.putString("resourceVer", resourceVer);
				ret = buildResult(1, data);
			}else{
				// Failure passes through the response's own code, letting callers react to
				// specific server errors.
				ret = buildResult(response.getCode(), null);
			}
		}
		return ret;
	}
}
