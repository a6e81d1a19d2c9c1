package cn.uc.gamesdk.core.store;

import android.content.Intent;
import android.net.Uri;

import cn.uc.gamesdk.core.rexconf.UiRexConfig;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.text.StringUtil;
import cn.uc.sdk.common.AppContext;

/**
 * SDK页面的打开入口：业务页面由资源项目给出地址（UiRexConfig），其它页面直接用地址
 */
public class LocalStore {
	private static final String TAG = "LocalStore";

	/** 业务页面的地址：资源项目中该业务的页面，加上hash与参数 */
	public static String getBusinessUrl(String business, String hash, String params) {
		String url = UiRexConfig.getRexUrl(business);
		if (StringUtil.isEmpty(url)) {
			return null;
		}
		if (StringUtil.isNotEmpty(params)) {
			int hashIndex = url.indexOf('#');
			String page = hashIndex < 0 ? url : url.substring(0, hashIndex);
			String pageHash = hashIndex < 0 ? "" : url.substring(hashIndex);
			url = page + (page.contains("?") ? "&" : "?") + params + pageHash;
		}
		return StringUtil.isNotEmpty(hash) ? url + hash : url;
	}

	public static void openBusiness(String business, String hash, String params) {
		openPage(business, getBusinessUrl(business, hash, params));
	}

	public static void openPage(String name, String url) {
		if (StringUtil.isEmpty(url)) {
			SdkLogger.logWarnMessage(TAG, "openPage", "页面没有地址:" + name);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppContext.getContext().startActivity(intent);
	}
}
