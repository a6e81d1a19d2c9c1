package cn.uc.gamesdk.core.account.widget.controller;

import android.app.Activity;
import android.view.View;

import cn.uc.gamesdk.core.account.widget.config.RegisterLayoutConfig;
import cn.uc.gamesdk.core.account.widget.login.RegisterPanel;
import cn.uc.gamesdk.core.store.LocalStore;
import cn.uc.gamesdk.core.widget.config.BaseConfig;
import cn.uc.gamesdk.core.widget.shape.BaseDialogLayout;
import cn.uc.gamesdk.lib.common.Callback;

/**
 * 登录组件 type 200/201：UC账号注册界面，提交后进入SDK的注册页面
 */
public class RegisterLayoutCtrl extends AbsLoginWidgetCtrl {
	private Callback<Object> resultCallback = null;
	private final RegisterLayoutConfig config = new RegisterLayoutConfig();

	public RegisterLayoutCtrl(Activity activity, Callback<Activity> listener) {
		super(activity, listener);
	}

	public void setResultCallback(Callback<Object> callback) {
		resultCallback = callback;
	}

	public void refreshWidget() {
		if (currentView instanceof RegisterPanel) {
			((RegisterPanel) currentView).fillInputs("", "");
		}
	}

	@Override
	protected BaseConfig getConfig() {
		return config;
	}

	@Override
	protected BaseDialogLayout createView(int loginType) {
		final RegisterPanel panel = new RegisterPanel(activity, loginType, config);
		panel.setSubmitClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LocalStore.save("register");
				hideView();
				if (resultCallback != null) {
					resultCallback.callback(0, panel.getInputOneText());
				}
			}
		});
		return panel;
	}
}
