package cn.uc.gamesdk.core.account.widget.controller;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.core.account.LoginController;
import cn.uc.gamesdk.core.widget.config.BaseConfig;
import cn.uc.gamesdk.core.widget.shape.BaseDialogLayout;
import cn.uc.gamesdk.lib.common.Callback;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.util.AssetsProvider;

/**
 * 登录组件 type 7：连续登录多次后的密码变更界面（强制变更时不能跳过）
 */
public class SmsLoginWidget extends AbsLoginWidgetCtrl {
	private static boolean forceUpdate = false;
	private static ResultCallback callback = null;

	public SmsLoginWidget(Activity activity, Callback<Activity> listener) {
		super(activity, listener);
	}

	public static void setForceUpdate(boolean force) {
		forceUpdate = force;
	}

	public static void setCallback(ResultCallback resultCallback) {
		callback = resultCallback;
	}

	@Override
	protected BaseConfig getConfig() {
		return null;
	}

	@Override
	protected BaseDialogLayout createView(int loginType) {
		return new PasswordUpdateLayout(activity, loginType);
	}

	private void finish(ApiResponse response) {
		hideView();
		clearStack();
		if (callback != null) {
			callback.onSuccess(response, null);
		}
	}

	private void submit(final String password) {
		if (password == null || !password.matches("^.{6,20}$")) {
			AssetsProvider.showToast("请输入6-20位新密码");
			return;
		}
		handler.sendEmptyMessage(MSG_SHOW);
		new Thread(new Runnable() {
			public void run() {
				final ApiResponse response = LoginController.changePassword(1, SdkConfig.currentUserName, password);
				handler.sendEmptyMessage(MSG_RESET);
				handler.post(new Runnable() {
					public void run() {
						if (response != null && response.isSuccess()) {
							finish(response);
						} else {
							AssetsProvider.showToast(response != null ? response.getMessage() : "修改密码失败");
							if (callback != null) {
								callback.onError(response, null);
							}
						}
					}
				});
			}
		}).start();
	}

	private class PasswordUpdateLayout extends BaseDialogLayout {
		final EditText passwordInput;

		PasswordUpdateLayout(Context context, int type) {
			super(context, type);
			LinearLayout root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			TextView title = new TextView(context);
			title.setText(forceUpdate ? "为了账号安全，请修改密码" : "建议修改密码");
			root.addView(title);
			passwordInput = new EditText(context);
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			passwordInput.setHint("6-20位新密码");
			root.addView(passwordInput);
			Button confirm = new Button(context);
			confirm.setText("确定");
			confirm.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					submit(passwordInput.getText().toString());
				}
			});
			root.addView(confirm);
			if (!forceUpdate) {
				Button skip = new Button(context);
				skip.setText("跳过");
				skip.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						finish(null);
					}
				});
				root.addView(skip);
			}
			addView(root);
		}
	}
}
