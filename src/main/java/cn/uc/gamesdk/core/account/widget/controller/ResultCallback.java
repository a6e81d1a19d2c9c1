package cn.uc.gamesdk.core.account.widget.controller;

import cn.uc.gamesdk.lib.login.LoginCallbackHolder;
import cn.uc.gamesdk.lib.net.ApiResponse;

/**
 * 登录结果回调：onStart 收到服务器响应时，之后 onSuccess(成功) 或 onError(失败)
 */
public interface ResultCallback {
	void onStart(ApiResponse response);

	void onSuccess(ApiResponse response, LoginCallbackHolder holder);

	void onError(ApiResponse response, LoginCallbackHolder holder);
}
