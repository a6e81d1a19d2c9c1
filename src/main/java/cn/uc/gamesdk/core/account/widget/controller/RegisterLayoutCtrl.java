package cn.uc.gamesdk.core.account.widget.controller;

import android.app.Activity;
import android.view.View;

import cn.uc.gamesdk.core.account.widget.config.RegisterLayoutConfig;
import cn.uc.gamesdk.core.account.widget.login.RegisterPanel;
import cn.uc.gamesdk.core.store.LocalStore;
import cn.uc.gamesdk.core.widget.config.BaseConfig;
import cn.uc.gamesdk.core.widget.shape.BaseDialogLayout;
import cn.uc.gamesdk.core.account.LoginController;
import cn.uc.gamesdk.core.account.RegisterController;
import cn.uc.gamesdk.core.ui.LoadingDialog;
import cn.uc.gamesdk.lib.common.Callback;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.login.LoginCallbackHolder;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.param.RegisterParams;
import cn.uc.gamesdk.lib.util.AssetsProvider;
import cn.uc.gamesdk.lib.util.text.StringUtil;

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
		return createLayout(loginType);
	}

	/** 按页面类型生成界面，子类覆盖 */
	public BaseDialogLayout createLayout(int loginType) {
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

	/** 注册成功的账号和密码，"进入游戏"用它登录 */
	private String registeredAccount;
	private String registeredPassword;

	/** 关闭注册界面 */
	protected View.OnClickListener cancelListener = new View.OnClickListener() {
		public void onClick(View v) {
			clearStack();
		}
	};

	/** 注册的账号类型：0 UC账号，大于500为渠道账号 */
	protected int getLayoutType() {
		return 0;
	}

	protected RegisterLayoutConfig loadRegisterPasswordConfig() {
		return config;
	}

	protected RegisterLayoutConfig loadRegisterSuccessConfig() {
		return config;
	}

	protected boolean validateUsername(String username) {
		if (StringUtil.isEmpty(username) || StringUtil.containsSpace(username)) {
			AssetsProvider.showToast("用户名不能为空或包含空格");
			return false;
		}
		return true;
	}

	protected boolean validatePassword(String password) {
		if (StringUtil.isEmpty(password)) {
			AssetsProvider.showToast("密码不能为空");
			return false;
		}
		return true;
	}

	/** 用填写页的账号密码注册，成功后进入注册成功页（页面类型204） */
	protected void completeRegister(final boolean autoRegister, final Callback<ApiResponse> callback) {
		if (!(currentView instanceof RegisterPanel)) {
			return;
		}
		final String account = ((RegisterPanel) currentView).getInputOneText().trim();
		final String password = ((RegisterPanel) currentView).getInputTwoText();
		if (!validateUsername(account) || !validatePassword(password)) {
			return;
		}
		LoadingDialog.show(activity);
		new Thread(new Runnable() {
			public void run() {
				RegisterParams params = new RegisterParams();
				params.setAccount(account);
				params.setPassword(password);
				params.setAccountType(getLayoutType());
				params.setAutoRegister(autoRegister);
				final ApiResponse response = RegisterController.register(1, params);
				SdkConfig.UiHandler.post(new Runnable() {
					public void run() {
						LoadingDialog.dismiss();
						if (response.isSuccess()) {
							registeredAccount = account;
							registeredPassword = password;
							BaseDialogLayout successView = createLayout(204);
							if (successView instanceof RegisterPanel) {
								((RegisterPanel) successView).fillInputs(account, password);
							}
							openView(successView);
						} else {
							AssetsProvider.showToast(response.getMessage());
						}
						callback.callback(response.getCode(), response);
					}
				});
			}
		}).start();
	}

	/** 用注册成功的账号登录，成功后关闭注册界面 */
	protected void login(final Callback<ApiResponse> callback) {
		LoadingDialog.show(activity);
		new Thread(new Runnable() {
			public void run() {
				LoginCallbackHolder holder = new LoginCallbackHolder();
				holder.setAccount(registeredAccount);
				holder.setPassword(registeredPassword);
				holder.setAccountType(getLayoutType());
				final ApiResponse response = LoginController.login(holder);
				SdkConfig.UiHandler.post(new Runnable() {
					public void run() {
						LoadingDialog.dismiss();
						if (response.isSuccess()) {
							clearStack();
						} else {
							AssetsProvider.showToast(response.getMessage());
						}
						callback.callback(response.getCode(), response);
					}
				});
			}
		}).start();
	}
}
