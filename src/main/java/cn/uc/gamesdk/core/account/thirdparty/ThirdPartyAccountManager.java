package cn.uc.gamesdk.core.account.thirdparty;

import android.app.Activity;

import cn.uc.gamesdk.core.account.thirdparty.qq.QqLoginDialog;
import cn.uc.gamesdk.core.account.widget.controller.ActionListener;
import cn.uc.gamesdk.core.store.LocalStore;

/**
 * 第三方账号登录：QQ弹出QQ账号登录框，其他平台打开平台的登录页面，结果由页面回到SDK
 */
public class ThirdPartyAccountManager {

	public static ThirdPartyAccount getAccount(String name) {
		return ThirdPartyManager.get(name);
	}

	public static void login(Activity activity, ThirdPartyAccount account, int layoutType, ActionListener<Integer> listener) {
		// QQ：登录框的结果(0: 回到登录界面，1: 已登录)交给登录界面的回调
		if (account != null && "qq".equalsIgnoreCase(account.getName()) && listener != null) {
			new QqLoginDialog.QqLoginController(activity).withConfig(account).withResultListener(listener).show(layoutType);
			return;
		}
		if (account != null && !account.isDisabled()) {
			LocalStore.openPage(account.getName(), account.getOpenUrl());
		}
		// 0: 回到登录界面(平台页面在SDK页面中打开，登录结果由页面返回)
		if (listener != null) {
			listener.onAction(Integer.valueOf(0), null);
		}
	}
}
