package cn.uc.gamesdk.core.account.widget.controller;

import cn.uc.gamesdk.core.account.LoginController;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.login.LoginCallbackHolder;
import cn.uc.gamesdk.lib.net.ApiResponse;

/**
 * 异步登录：在工作线程调用 LoginController.login，结果回到UI线程
 */
public class LoginExecutor {

	public static void login(final LoginCallbackHolder holder, final ResultCallback callback) {
		new Thread(new Runnable() {
			public void run() {
				final ApiResponse response = LoginController.login(holder);
				SdkConfig.UiHandler.post(new Runnable() {
					public void run() {
						if (callback == null) {
							return;
						}
						callback.onStart(response);
						if (response != null && response.isSuccess()) {
							callback.onSuccess(response, holder);
						} else {
							callback.onError(response, holder);
						}
					}
				});
			}
		}, "LoginExecutor").start();
	}
}
