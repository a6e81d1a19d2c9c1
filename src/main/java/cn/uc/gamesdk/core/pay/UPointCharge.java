/*
 * Fetches a recharge page URL for a game server from the auto-login service and stores it locally
 * under the key uCharge. A non-cancelable progress dialog stays up while the request runs on a
 * worker thread.
 */
package cn.uc.gamesdk.core.pay;

import android.app.Activity;
import android.app.ProgressDialog;

import cn.uc.gamesdk.core.store.LocalStore;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.text.StringUtil;
import cn.uc.gamesdk.lib.util.AssetsProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class UPointCharge {

	private static final String	LOG_TAG				= "UChargeCtrl";
	private static final String	AUTO_LOGIN_SERVICE	= "paycenter.upoint.autoLogin";
	private static final String	UPOINT_PAGE			= "h5Recharge";
	
	/**
	 * Call this on the UI thread, since the progress dialog is created here before the worker
	 * starts.
	 */
	public static void enterUPointChargePage(final Activity activity, final int serverId) {
		final ProgressDialog progress = ProgressDialog.show(activity, "", "努力连接中...", true);
		progress.setCancelable(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject params = new JSONObject();
				try {
					JSONObject data = new JSONObject();
					data.put("gameId", SdkConfig.gameParams.getGameId());
					data.put("serverId", serverId);
					data.put("upayPage", UPOINT_PAGE);
					params.put("data", data);
					params.put("service", AUTO_LOGIN_SERVICE);
				} catch (JSONException e) {
					SdkLogger.logErrorDetail(LOG_TAG, "enterUPointChargePage", "io", "构建U点免充值请求参数错误", e, 2, "core_4.3.1");
				}
				// Only the data object's JSON text is sent, with the service name passed
				// separately. If building the parameters failed, optString yields an empty string
				// and that is what gets sent.
				ApiResponse res = ApiClient.request(null, AUTO_LOGIN_SERVICE, params.optString("data"), "core_4.3.1");
				if (res.isSuccess()) {
					if (res.getData() instanceof JSONObject) {
						JSONObject data = (JSONObject) res.getData();
						String url = data.optString("url", "");
						// A success without a url is treated like a network failure: the dialog
						// closes and a busy toast appears.
						if (StringUtil.isNotEmpty(url)) {
							// The URL is only stored here. Nothing is opened with it in this
							// method.
							LocalStore.put("uCharge", url);
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									progress.dismiss();
								}
							});
						} else {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									progress.dismiss();
									AssetsProvider.showToast("网络繁忙，请稍后重试");
								}
							});
						}
					}
				} else {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progress.dismiss();
							AssetsProvider.showToast("网络繁忙，请稍后重试");
						}
					});
				}
			}
		}).start();
	}
}
