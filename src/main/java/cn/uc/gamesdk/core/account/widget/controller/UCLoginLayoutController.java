/*
 * Runs the account-and-password login screen. It builds either a legacy LoginLayout or one of the
 * newer login views, prefills the account and password from cached records, checks the input, and
 * sends the login through LoginExecutor, with a captcha dialog first when LoginController asks for
 * one. The entered credentials are kept in fields here and mirrored into the current view, which
 * is either a LoginLayout or the fields reached through getStyle(). Writes to the view are posted
 * to handler, so they run on its thread and in the order they were posted. A successful login goes
 * to saveLoginState, or first through a password-update check that can hand off to SmsLoginWidget.
 * Layout configs are read once from JSON assets into static caches, with hard-coded defaults as
 * the fallback.
 */
package cn.uc.gamesdk.core.account.widget.controller;

import android.app.Activity;
import android.os.SystemClock;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;

import cn.uc.gamesdk.debug.check.Preconditions;
import cn.uc.gamesdk.core.account.LoginController;
import cn.uc.gamesdk.core.account.PasswordUpdateConfig;
import cn.uc.gamesdk.core.account.captcha.LoginCaptchaDialog;
import cn.uc.gamesdk.core.account.quicklogin.PhoneQuickLoginCtrl;
import cn.uc.gamesdk.core.account.thirdparty.ThirdPartyAccount;
import cn.uc.gamesdk.core.account.thirdparty.ThirdPartyAccountManager;
import cn.uc.gamesdk.core.account.thirdparty.ThirdPartyManager;
import cn.uc.gamesdk.core.account.view.BaseLoginView;
import cn.uc.gamesdk.core.account.widget.LoginWidgetManager;
import cn.uc.gamesdk.core.account.widget.WidgetHelper;
import cn.uc.gamesdk.core.account.widget.config.UCLoginLayoutConfig;
import cn.uc.gamesdk.core.account.widget.login.LoginHistoryDialog;
import cn.uc.gamesdk.core.account.widget.login.LoginLayout;
import cn.uc.gamesdk.core.bridge.service.CommonService;
import cn.uc.gamesdk.core.common.CallbackListeners;
import cn.uc.gamesdk.core.ui.LoadingDialog;
import cn.uc.gamesdk.core.stat.step.CallStep;
import cn.uc.gamesdk.core.stat.step.CallStepReporter;
import cn.uc.gamesdk.core.store.LocalStore;
import cn.uc.gamesdk.core.captcha.CaptchaController;
import cn.uc.gamesdk.core.captcha.CaptchaScene;
import cn.uc.gamesdk.core.widget.config.BaseConfig;
import cn.uc.gamesdk.core.widget.shape.BaseDialogLayout;
import cn.uc.gamesdk.core.widget.shape.InputWidget;
import cn.uc.gamesdk.lib.login.LoginCallbackHolder;
import cn.uc.gamesdk.lib.collection.EventData;
import cn.uc.gamesdk.lib.collection.SwitchConfig;
import cn.uc.gamesdk.lib.common.Callback;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.common.UiVersion;
import cn.uc.gamesdk.lib.cache.AccountCache;
import cn.uc.gamesdk.lib.config.UiConfig;
import cn.uc.gamesdk.lib.log.EventTracker;
import cn.uc.gamesdk.lib.log.LogUploader;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.log.Statistics;
import cn.uc.gamesdk.lib.model.account.UserLoginRecord;
import cn.uc.gamesdk.lib.model.account.LoginHistoryEntry;
import cn.uc.gamesdk.lib.model.account.UserRecord;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.channel.ChannelInfo;
import cn.uc.gamesdk.lib.util.AssetsProvider;
import cn.uc.gamesdk.lib.util.text.StringUtil;
import cn.uc.gamesdk.ui.login.LoginView;
import cn.uc.gamesdk.ui.login.UcAccountLoginView;
import cn.uc.gamesdk.ui.login.UcLoginView;
import cn.uc.gamesdk.ui.login.UcOneKeyLoginView;
import cn.uc.gamesdk.ui.login.UcQuickLoginView;
import cn.uc.gamesdk.ui.login.thirdparty.ThirdPartyLoginView;
import cn.uc.gamesdk.stats.model.LoginPointModel;

import java.util.ArrayList;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * UC账号登录控制器
 */
public class UCLoginLayoutController extends AbsLoginWidgetCtrl implements
		UiConfig {

	private static final String TAG = "UCLoginlayoutCtrl";

	/**
	 * current user's name and password
	 */
	private boolean rememberPassword = true;
	/**
	 * Username last written by setUsername or read by getUsername. For a LoginLayout, getUsername
	 * replaces it with the trimmed view text.
	 */
	private String currentUsername = "";
	/**
	 * Stored password, used while rememberPassword is true. The view only ever shows a fixed mask,
	 * so this value is what actually gets sent.
	 */
	private String cachedPassword = "";
	/**
	 * Login order or timestamp of the prefilled record. performLogin passes it to
	 * LoginController.isLoginStateInvalid to decide whether a remembered login has expired.
	 */
	private long loginTimestamp = 0;
	/**
	 * Password read back from the view. getPassword returns it only while rememberPassword is
	 * false.
	 */
	private String typedPassword = "";

	/**
	 * Asset paths for the JSON layout configs. Each file is loaded through loadJsonConfig the
	 * first time it is needed.
	 */
	private static final String LOGIN_CONFIG_PATH = "conf/widgetconf/ucLogin.json";
	private static final String HISTORY_LOGIN_CONFIG_PATH = "conf/widgetconf/ucHistoryLogin.json";
	private static final String ONEKEY_LOGIN_CONFIG_PATH = "conf/widgetconf/ucOnekeyLogin.json";
	private static final String QUICK_LOGIN_CONFIG_PATH = "conf/widgetconf/ucQuickLogin.json";
	/**
	 * Static caches shared by all instances. A null entry means the file has not been loaded or
	 * the load gave null, so the load is tried again on the next call.
	 */
	private static JSONObject cachedLoginConfig = null;

	private static JSONObject cachedHistoryLoginConfig = null;

	private static JSONObject cachedOneKeyLoginConfig = null;

	private static JSONObject cachedQuickLoginConfig = null;
	/**
	 * Created in loadType. showLoginHistoryDialog and the username click listener use it without a
	 * null check, so loadType must have run first.
	 */
	LoginHistoryDialog historyDialog = null;// 历史登陆Dialog
	private final OnClickListener noOpClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// do nothing
		}
	};

	/**
	 * Returns a listener only when a view exists and the type equals the one name tested below.
	 * For any other type it returns null, which is then handed on to
	 * ThirdPartyAccountManager.login.
	 */
	private ActionListener<Integer> createThirdPartyCallback(String type,
			View button) {
		ActionListener<Integer> callback = null;

		if (currentView != null && type.equals("qq")) {
			// Item 301 of the type bar is disabled and the view hidden while the external login
			// runs. Both are undone only when the callback below fires.
			getStyle().loginTypeBar.setItemEnabled(301, false);
			currentView.setVisibility(View.INVISIBLE);
			callback = new ActionListener<Integer>() {
				@Override
				public void onAction(Integer activityResult, Object data) {
					getStyle().loginTypeBar.setItemEnabled(301, true);
					// Result 0 shows the view again and, when the data is a LoginHistoryEntry,
					// prefills it. Result 1 hides the view, clears the stack and resets
					// SdkConfig.thirdPartyLoginActive. Any other result only re-enables the bar
					// item.
					switch (activityResult) {
					case 0:
						currentView.setVisibility(View.VISIBLE);
						String loginUcid = "";
						if ((data != null)
								&& (data instanceof LoginHistoryEntry)) {
							LoginHistoryEntry leh = (LoginHistoryEntry) data;
							if (leh != null) {
								loginUcid = leh.getAccountName();
								if (StringUtil.isBlank(loginUcid)) {
									// When the entry has a blank account name, its numeric ucid is
									// used as text instead; for example, ucid 12345 gives the
									// username "12345".
									loginUcid = "" + leh.getUcid();
								}
							}

							setUsername(loginUcid);
							// The saved account decides the remember mode. A non-empty stored
							// password turns the mode on and caches that password; otherwise the
							// mode is turned off and the password cleared. The flag is set before
							// setPassword because setPassword picks its target field from the
							// flag.
							UserRecord user = AccountCache.getUcAccounts().findAccount(loginUcid);
							if ((user != null)
									&& StringUtil.isNotEmpty(user.getPassword())) {
								setRememberPassword(true);
								setPassword(user
										.getPassword());
							} else {
								setRememberPassword(false);
								setPassword("");
							}
						}

						break;

					case 1:
						hideView();
						clearStack();
						SdkConfig.thirdPartyLoginActive = false;
						break;
					default:
						break;
					}
				}
			};
		}
		return callback;
	}

	public UCLoginLayoutController(Activity activity,
			Callback<Activity> onDestroyCallback) {
		super(activity, onDestroyCallback);
	}

	/**
	 * Login button handler: login type 0 with no refresh callback.
	 */
	protected OnClickListener loginClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			performLogin(0, null);
		}
	};

	/**
	 * Given to SmsLoginWidget when a password update is required. Only onSuccess acts, and it
	 * saves the state of the response captured here, not the result passed in.
	 */
	private ResultCallback createLoginResultListener(final ApiResponse response) {
		return new ResultCallback() {

			@Override
			public void onStart(ApiResponse result) {
			}

			@Override
			public void onSuccess(ApiResponse result,
					LoginCallbackHolder holder) {
				saveLoginState(response);
			}

			@Override
			public void onError(ApiResponse result,
					LoginCallbackHolder holder) {
			}
		};
	}

	/**
	 * jump to UC register layout
	 */
	private final OnClickListener toRegisterClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// Also called from forwardEvent with a null view, so the view argument is never read.
			EventTracker.trackEvent("LW_TO_REGISTER_LAYOUT_B");
			SdkLogger
					.logStatNoUpload(
							"lw.uc.register.page.b", "",
							"");
			if (currentView == null) {
				return;
			}
			hideView();
			// Widget 200 by default, or 201 when this controller's type is 61.
			int type = 200;
			if (getType() == 61) {
				type = 201;
			}
			AbsLoginWidgetCtrl controller = LoginWidgetManager.getWidget(type,
					activity);
			if (controller != null
					&& controller instanceof RegisterLayoutCtrl) {
				final RegisterLayoutCtrl widget = (RegisterLayoutCtrl) controller;
				// Passing refreshCallback means the register widget can return control by calling
				// restoreView on this screen.
				widget.setResultCallback(refreshCallback);
				widget.show();
				// 下一个循环再填写数据
				handler.post(new Runnable() {
					@Override
					public void run() {
						widget.refreshWidget();
					}
				});
			}
		}

	};

	/**
	 * refresh current login page
	 */
	protected Callback<Object> refreshCallback = new Callback<Object>() {
		// Ignores the result code and data; every call just restores the current view.
		@Override
		public void callback(Integer resultCode, Object data) {
			restoreView();
		}
	};

	/**
	 * Forget password button click
	 */
	protected OnClickListener forgetPasswordClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The flag is set in SdkConfig before the security page opens, so code that runs
			// afterwards can see that the forget-password path was taken.
			SdkConfig.forgetPasswordClicked = true;
			LocalStore.openSecurityPage(
					"",
					"forget_pwd");
		}
	};

	/**
	 * Prefills the fields in this order of priority. SdkConfig.defaultAccount wins, with the
	 * username only, the password cleared and remember mode off. Next comes the first cached
	 * account with its stored password and login order. Failing both, everything is blanked.
	 * setRememberPassword always runs before setPassword because setPassword writes to the field
	 * that matches the flag.
	 */
	private void fillSavedAccount() {
		ArrayList<UserRecord> accounts = AccountCache.getUcAccounts()
				.getAll();
		if (StringUtil.isNotEmpty(SdkConfig.defaultAccount)) {
			setUsername(SdkConfig.defaultAccount);
			setRememberPassword(false);
			setPassword("");
		} else if (accounts != null && accounts.size() > 0) {
			// Only the first entry of the list is used.
			UserRecord user = accounts.get(0);
			if (user != null) {
				if (TextUtils.isEmpty(user.getPassword())) {
					setRememberPassword(false);
				} else {
					setRememberPassword(true);
				}

				setUsername(user.getAccount());
				setPassword(user.getPassword());
				setLoginTimestamp(user.getLoginOrder());
				// The prefilled account is passed to LoginController.setLoginUid only in this
				// branch, not when defaultAccount or the empty case is used.
				LoginController.setLoginUid(user.getAccount());
			}
		} else {
			setRememberPassword(false);
			setUsername("");
			setPassword("");
			setLoginTimestamp(0);
		}

		// The account dropdown arrow is shown whenever any cached account exists, even when
		// defaultAccount supplied the username. A LoginLayout uses the input's right button; other
		// views use the style's accountArrow.
		if (currentView instanceof LoginLayout) {
			LoginLayout ll = (LoginLayout) currentView;
			if (accounts != null && accounts.size() > 0) {
				ll.getUsernameInput().showRightButton();
			} else {
				ll.getUsernameInput().hideRightButton();
			}
		} else {
			int visibility = View.GONE;
			if (accounts != null && accounts.size() > 0) {
				visibility = View.VISIBLE;
			}
			getStyle().accountArrow.setValue(visibility);
		}
	}

	private void onThirdPartyLoginEvent(EventData data) {
		ThirdPartyAccount thirdPartyAccount = null;
		// A missing type gives -1, which falls to default and does nothing. Code 3 goes to phone
		// login; 301, 302 and 303 look up ThirdPartyManager.accounts. If the key has no entry, the
		// lookup gives null and no login starts.
		int loginType = (Integer) data
				.get(ThirdPartyLoginView.KEY_LOGIN_TYPE, -1);
		switch (loginType) {
		case 3:// 手机登录
			onPhoneIconClicked(null);
			break;
		case 303:// 淘宝登录
			thirdPartyAccount = ThirdPartyManager.accounts.get("taobao");
			break;
		case 301:// qq
			thirdPartyAccount = ThirdPartyManager.accounts.get("qq");

			break;
		case 302:// 支付宝
			thirdPartyAccount = ThirdPartyManager.accounts.get("alipay");
			break;
		default:
			break;
		}
		/**
		 * 第三方帐号登录
		 */
		if (thirdPartyAccount != null) {
			onThirdPartyIconClicked(null, thirdPartyAccount);
		}
	}

	public boolean handleUnsupportedEvent(int eType, EventData eData) {
		Preconditions.check(false, "这里暂不做任何事情");
		return false;
	}

	@Override
	public boolean forwardEvent(int eType, EventData eData) {
		// Maps view event codes to actions and returns false for every code. Code 96 opens the
		// history dialog. Code 98 only turns remember mode off and leaves both password fields as
		// they are. Code 41 runs the forget-password handler.
		switch (eType) {
		case 12:// 打开注册界面
			toRegisterClickListener.onClick(null);
			break;
		case 25:// 账号登录
			performLogin(0, null);
			break;
		case ThirdPartyLoginView.EVENT_LOGIN_TYPE:
			onThirdPartyLoginEvent(eData);
			break;
		case 96:
			showLoginHistoryDialog();
			break;
		case 97:// 短信登陆
			startUpSmsLogin();
			break;
		case 98:
			setRememberPassword(false);
			break;
		case 41:
			forgetPasswordClickListener.onClick(null);
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public synchronized boolean show() {
		// The notice is loaded before super.show. The method always returns true.
		if (currentView instanceof LoginLayout) {
			((LoginLayout) currentView).loadNotice();
		}
		SdkLogger.logStatNoUpload("lw.uc.login.pv", "",
				"");
		super.show();
		return true;
	}

	/**
	 * Client phone quick login
	 */
	private void startUpSmsLogin() {
		// The login view is hidden and a loading dialog shown before the quick login starts. The
		// callback resets that loading state first, whatever the outcome.
		EventTracker.track("st_login_account_uc_ns_upsms_c");
		hideView();
		LoadingDialog
				.show(activity, LoginWidgetManager.getString("checking_tel"));
		PhoneQuickLoginCtrl
				.startQuickLogin(new Callback<ApiResponse>() {
					@Override
					public void callback(Integer resultCode,
							ApiResponse response) {
						handler.sendEmptyMessage(MSG_RESET);

						// The success path matches performLogin. When password update is enabled
						// and not yet done, the login is finished and the update decision follows.
						// Otherwise the state is saved, the login finished and all stacks cleared.
						// The fresh holder has no captcha code, so onLoginFinished does not cancel
						// a captcha here.
						switch (response.getCode()) {
						case ApiResponse.CODE_SUCCESS:
							if (SdkConfig.passwordUpdateEnabled
									&& !PasswordUpdateConfig.hasUpdated()) {
								onLoginFinished(new LoginCallbackHolder());
								decidePasswordUpdate(response,
										new LoginCallbackHolder());
							} else {
								saveLoginState(response);
								onLoginFinished(new LoginCallbackHolder());
								LoginWidgetManager.clearStacks();
							}
							break;
						default:
							String errorMsg = response.getMessage();
							int code = response.getCode();
							// Joins the server message, a localized tip and the code; for example,
							// message "m" and code 5 give "m,<tip>(5)". Widget 100 is then shown
							// in place of this screen.
							String message = String.format("%s,"
											+ LoginWidgetManager
													.getString("error_tips_to_phonelogin")
											+ "(%d)", errorMsg, code);
							AssetsProvider.showToast(message);

							LoginWidgetManager.getWidget(
									100,
									activity).show();
							clearStack();
							break;
						}
					}
				});
	}

	/**
	 * Compares the channel login count against two thresholds and tests the force threshold first,
	 * so it wins when both are reached. With remind 3 and force 5: a count of 5 forces the update,
	 * 4 only reminds, and 2 finishes the login normally.
	 */
	private void decidePasswordUpdate(ApiResponse response,
			LoginCallbackHolder holder) {
		SdkLogger.logDebug(TAG, "decisionsPasswordUpdate", String.format(
				"LoginCount=%d,Remind=%d,Force=%d",
				ChannelInfo.getLoginCount(),
				PasswordUpdateConfig.getRemindLoginCount(),
				PasswordUpdateConfig.getForceLoginCount()));
		if (ChannelInfo.getLoginCount() >= PasswordUpdateConfig
				.getForceLoginCount()) {
			SmsLoginWidget.setForceUpdate(true);
			jumpToPasswordUpdate(response);
		} else if (ChannelInfo.getLoginCount() >= PasswordUpdateConfig
				.getRemindLoginCount()) {
			SmsLoginWidget.setForceUpdate(false);
			jumpToPasswordUpdate(response);
		} else {
			saveLoginState(response);
			onLoginFinished(holder);
			LoginWidgetManager.clearStacks();
		}
	}

	/**
	 * Widget 7 is fetched and shown on the handler thread. The static callback set on
	 * SmsLoginWidget makes sure saveLoginState runs with this response only once that widget
	 * reports success.
	 */
	private void jumpToPasswordUpdate(final ApiResponse response) {
		SdkLogger.logDebug(TAG, "jumpToPasswordUpdate", "");
		EventTracker.trackEvent("LW_CHANGEPASSWORD_CALL");
		handler.post(new Runnable() {
			@Override
			public void run() {
				AbsLoginWidgetCtrl controller = LoginWidgetManager.getWidget(7,
						activity);
				if (controller != null
						&& controller instanceof SmsLoginWidget) {
					SmsLoginWidget widget = (SmsLoginWidget) controller;
					SmsLoginWidget
							.setCallback(createLoginResultListener(response));
					widget.show();
				}
			}
		});
	}

	protected void performLogin(int type, Callback<ApiResponse> refreshCallback) {
		// Account, password and timestamp are read once here and captured by the callbacks below,
		// so later edits to the view do not change this attempt.
		final String account = getUsername();
		final String password = getPassword();
		final long loginTimestamp = getLoginTimestamp();
		// The password is checked first. Because of short-circuiting, an invalid password means
		// the username is not checked, and only the password toast appears.
		if (!isPasswordValid(password) || !isUsernameValid(account)) {
			return;
		}
		// An expired remembered login sends no request. It clears the password and moves focus to
		// the password input instead.
		if (isLoginExpired(loginTimestamp, account)) {
			setPassword("");
			focusPasswordInput();
			return;
		}
		// The loading state is shown here. Every later path sends MSG_RESET: onSuccess, onError,
		// and the captcha path before its dialog opens.
		handler.sendEmptyMessage(MSG_SHOW);

		final ResultCallback resultCallback = new ResultCallback() {
			@Override
			public void onStart(ApiResponse response) {
				// Records the page's submit point in Statistics when page info is available.
				LoginPointModel pageModel = getPageInfo();
				if (pageModel != null) {
					Statistics.record(pageModel.submitPoint, response);
				}
			}

			@Override
			public void onSuccess(ApiResponse response,
					LoginCallbackHolder holder) {
				handler.sendEmptyMessage(MSG_RESET);
				switch (response.getCode()) {
				// Here code 1 is treated as success. Any other code reaching onSuccess only shows
				// the server message. In both cases refreshCallback is then called with 1.
				case 1:
					if (SdkConfig.passwordUpdateEnabled
							&& !PasswordUpdateConfig.hasUpdated()) {
						onLoginFinished(holder);
						decidePasswordUpdate(response, holder);
					} else {
						saveLoginState(response);
						onLoginFinished(holder);
						LoginWidgetManager.clearStacks();
					}
					break;
				default:
					AssetsProvider.showToast(response.getMessage());
					break;
				}
				if (refreshCallback != null) {
					refreshCallback.callback(
							1, response);
				}
			}

			@Override
			public void onError(final ApiResponse response,
					final LoginCallbackHolder holder) {
				// 登录失败
				CallStepReporter.getInstance().report(CallStep.c_login_fail);
				SdkLogger.logDebug(TAG, "ucLogin",
						"登录调用失败, onError，response = "
								+ response.getRawResponse());
				handler.sendEmptyMessage(MSG_RESET);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Captcha cleanup happens only when this attempt carried a captcha code.
						// For any code other than 12, 13, -3 and -5, the captcha is cancelled and
						// the view restored. Code 12 refreshes the captcha for the same account.
						// Codes 13, -3 and -5 leave the captcha as it is.
						if (StringUtil.isNotEmpty(holder.getCaptchaCode())) {
							if (response.getCode() != 12 && response.getCode() != 13
									&& response.getCode() != -3 && response.getCode() != -5) {
								CaptchaController.cancelCaptcha();
								restoreView();
							} else if (response.getCode() == 12) {
								CaptchaController.refreshCaptcha(account, null);
							}

						}
						if (response.getCode() == 101) {// 密码错误，清空密码框
							// Remember mode is turned off before the clear so that setPassword("")
							// empties typedPassword, and the next attempt uses what the user
							// types.
							setRememberPassword(false);
							setPassword("");
							AssetsProvider
									.showToast("密码错误，请重新输入");
						} else if (response.getCode() == 13) {
							AssetsProvider
									.showToast("网络无响应，请重试！");
						} else if (response.getCode() == 12) {
							AssetsProvider
									.showToast("验证码输入错误！");
						} else {
							// Any other error code shows the server message.
							AssetsProvider
									.showToast(response != null ? response
											.getMessage() : "登录失败");
						}
					}
				});
				// Runs right away, before the posted toast and captcha handling, with result -1.
				if (refreshCallback != null) {
					refreshCallback.callback(-1,
							response);
				}
			}
		};

		// Result 1 carries the entered captcha and sends the same holder as the direct path, plus
		// that code. Result 2 restores the hidden login view. Other results are ignored.
		final Callback<String> captchaCallback = new Callback<String>() {
			@Override
			public void callback(Integer resultCode, String captchaCode) {
				switch (resultCode) {
				case 1:
					handler.sendEmptyMessage(MSG_SHOW);
					LoginCallbackHolder holder = new LoginCallbackHolder();
					holder.setAccount(account);
					holder.setLoginType(type);
					holder.setPassword(password);
					holder.setSaveAccount(true);
					holder.setCaptchaCode(captchaCode);
					if (rememberPassword) {
						holder.setRemember(true);
					} else {
						holder.setRemember(false);
					}
					LoginExecutor.login(holder, resultCallback);

					break;
				case 2:
					restoreView();
					break;
				default:
					break;
				}
			}
		};

		// When a captcha is needed, the loading state is reset and the view hidden before the
		// dialog opens, and the login waits for captchaCallback. Otherwise the login goes out at
		// once with a null captcha.
		if (LoginController.isNeedCaptcha(account)) {
			handler.sendEmptyMessage(MSG_RESET);
			hideView();
			LoginCaptchaDialog.show(getCaptchaScene(), activity,
					account, captchaCallback);
		} else {
			LoginCallbackHolder holder = new LoginCallbackHolder();
			holder.setAccount(account);
			holder.setLoginType(type);
			holder.setPassword(password);
			holder.setSaveAccount(true);
			holder.setCaptchaCode(null);
			if (rememberPassword) {
				holder.setRemember(true);
			} else {
				holder.setRemember(false);
			}
			LoginExecutor.login(holder, resultCallback);
		}
	}

	public void setLoginTimestamp(long loginTimestamp) {
		this.loginTimestamp = loginTimestamp;
	}

	/**
	 * The captcha is cancelled only when the holder carried a captcha code; the view is always
	 * hidden.
	 */
	protected void onLoginFinished(LoginCallbackHolder holder) {
		if (StringUtil.isNotEmpty(holder.getCaptchaCode())) {
			CaptchaController.cancelCaptcha();
		}
		hideView();
	}

	/**
	 * Only the flag changes. No password moves between cachedPassword and typedPassword, so
	 * callers set the flag before calling setPassword.
	 */
	public void setRememberPassword(boolean temp) {
		rememberPassword = temp;
	}

	protected void onPhoneIconClicked(View view) {
		SdkLogger.logDebug(TAG, "initConfig",
				"Phone Icon has been clicked");
		// Bar item 3 is disabled while switching and re-enabled at the end, even when there is no
		// current view and nothing was switched.
		getStyle().loginTypeBar.setItemEnabled(3, false);
		if (currentView != null) {
			// Widget 100 normally, or 105 when the current layout type is 61. The switch is
			// recorded with WidgetHelper.recordSwitch.
			int widgetId = 100;
			if (currentView.getLayoutType() == 61) {
				widgetId = 105;
			}
			hideView();
			LoginWidgetManager.getWidget(widgetId, activity).show();
			SdkLogger.logStatNoUpload(
					"lw.mobi.login.page.b", "", "");
			clearStack();
			WidgetHelper.recordSwitch(getType(), widgetId);
		}

		// 回复状态
		getStyle().loginTypeBar.setItemEnabled(3, true);
	}

	protected void onThirdPartyIconClicked(View view,
			ThirdPartyAccount account) {
		SdkLogger.logDebug(TAG, "initConfig", account.getName()
				+ " Icon has been clicked");
		// The lower-cased account name chooses the callback from createThirdPartyCallback. Nothing
		// happens without a current view.
		String etp = account.getName().toLowerCase();
		if (currentView != null) {
			ActionListener<Integer> callback = createThirdPartyCallback(etp,
					view);
			ThirdPartyAccountManager.login(activity, account,
					currentView.getLayoutType(), callback);
		}
	}

	@Override
	protected BaseConfig getConfig() {
		// Builds a new config on each call from the cached JSON or the defaults.
		return createLoginConfig();
	}

	/**
	 * Load specified type of login layout.
	 * 
	 * @see cn.uc.gamesdk.core.account.widget.controller.AbsLoginWidgetCtrl#loadType(int)
	 */
	@Override
	public AbsLoginWidgetCtrl loadType(int type) {
		SdkLogger.logDebug(TAG, "initView", "type：" + type);
		// super.loadType sets currentView first. A LoginView is only prefilled and given a history
		// dialog. A LoginLayout also gets its input listeners wired up and is prefilled according
		// to the type.
		super.loadType(type);
		if (currentView instanceof LoginView) {
			fillSavedAccount();
			historyDialog = createHistoryDialog();
		} else if (currentView instanceof LoginLayout) {
			historyDialog = createHistoryDialog();

			final LoginLayout ll = (LoginLayout) currentView;
			ll.setUsernameClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The isShowing check keeps a second tap from opening the dialog again.
					if (historyDialog.isShowing) {
						SdkLogger.logDebug(TAG,
								"setInputRightButtonListener", "对话框已显示！");
					} else if (currentView instanceof LoginLayout) {
						LoginLayout ll = (LoginLayout) currentView;
						historyDialog.show(ll.getUsername());
					}
				}
			});

			// In remember mode the field shows only a mask. A tap sends a synthetic DEL key, which
			// the key listener below turns into leaving remember mode and clearing the password,
			// so typing starts from an empty field.
			ll.getPasswordInput().getEditText().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rememberPassword) {
						v.dispatchKeyEvent(new KeyEvent(SystemClock
								.uptimeMillis(), SystemClock.uptimeMillis(),
								KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0));
					}
				}
			});
			ll.getPasswordInput().getEditText()
					.setOnFocusChangeListener(new OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							// Does the same when the field gains focus without a tap; losing focus
							// does nothing.
							if (hasFocus) {
								if (rememberPassword) {
									v.dispatchKeyEvent(new KeyEvent(SystemClock
											.uptimeMillis(), SystemClock
											.uptimeMillis(),
											KeyEvent.ACTION_DOWN,
											KeyEvent.KEYCODE_DEL, 0));
								}
							} else {

							}

						}
					});
			ll.getPasswordInput().getEditText()
					.setOnKeyListener(new View.OnKeyListener() {
						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {
							// Acts only on the first press of any key other than Back. DEL in
							// remember mode clears the remembered password. Enter clicks the login
							// button when there is one. Returning false lets the field still
							// handle the key itself.
							if (event.getAction() == KeyEvent.ACTION_DOWN
									&& event.getRepeatCount() == 0
									&& event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
								if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
									if (rememberPassword) {
										// 第一个字符删除时
										setRememberPassword(false);
										setPassword("");
									}
								} else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && ll.getLoginButton() != null) {
									ll.getLoginButton().performClick();
								}
							}
							return false;
						}
					});

			// Types 61 and 60 both prefill from cached accounts through fillSavedAccount. Type 300
			// prefills from the login history filtered by getUserType().
			switch (type) {
			case 61:
			
			case 60: {
				fillSavedAccount();
				break;
			}
			case 300: {
				ArrayList<UserLoginRecord> accounts = AccountCache.getLoginHistory().getByUserType(getUserType());
				if (accounts != null && accounts.size() > 0) {
					UserLoginRecord record = accounts.get(0);
					if (record != null) {
						if (TextUtils.isEmpty(record.getPassword())) {
							setRememberPassword(false);
						} else {
							setRememberPassword(true);
						}
						setUsername(record.getName());
						setPassword(record.getPassword());
						setLoginTimestamp(record.getTimestamp());
						LoginController.setLoginUid(record.getName());
					}
				} else {
					setRememberPassword(false);
					setUsername("");
					setPassword("");
					setLoginTimestamp(0);
				}

				// Unlike fillSavedAccount, the dropdown button here needs more than one record.
				// With a single record, that record is already the one filled in.
				if (accounts != null && accounts.size() > 1) {
					ll.getUsernameInput().showRightButton();
				} else {
					ll.getUsernameInput().hideRightButton();
				}
				break;
			}
			default:
				break;
			}
			// Focus always moves to the username input after prefilling.
			ll.getUsernameInput().requestFocus();
		}
		return this;
	}

	/**
	 * Save the login state carried by the response
	 * 
	 * @param response
	 */
	protected void saveLoginState(final ApiResponse response) {
		// getExtra() must not be null. A required guide takes precedence: it is shown and the exit
		// check is skipped. Without a guide, a normal login finishes through LoginController. When
		// exit is flagged, result -600 is posted, callbacks flushed, logs uploaded, the page info
		// cleared and the login marked as not visible.
		SdkConfig.loginExit = response.getExtra().needExit;
		SdkConfig.needLoginGuide = response
				.isGuideRequired();
		if (SdkConfig.needLoginGuide) {
			LoginController.showLoginGuide();
		} else {
			if (!SdkConfig.loginExit) {
				LoginController.onLoginFinished();
			} else {
				CallbackListeners.postLoginResult(-600,
						"登录退出");
				CallbackListeners.flushLoginCallbacks();
				LogUploader.startUpload();
				CommonService.currentNativeSourcePageInfo = null;

				SdkConfig.loginVisible=false;
			}
		}
	}

	protected void focusPasswordInput() {
		// Posted to the same handler as setPassword, so when performLogin clears the password and
		// then asks for focus, the clear runs first.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (currentView != null
						&& currentView instanceof LoginLayout) {
					LoginLayout ll = (LoginLayout) currentView;
					InputWidget iw = ll.getPasswordInput();
					if (iw != null) {
						EditText et = iw.getEditText();
						et.requestFocus();
					}
				}
			}
		});
	}

	private void showLoginHistoryDialog() {
		// Relies on historyDialog created in loadType. The isShowing check stops the dialog from
		// opening twice.
		if (historyDialog.isShowing) {
			SdkLogger.logDebug(TAG, "showLoginHistoryDialog",
					"对话框已显示！");
		} else {
			historyDialog.show(getUsername());
		}
	}

	public void setUsername(final String temp) {
		// The field is stored at once but the view is updated later on the handler. For a
		// LoginLayout, getUsername reads the view, so it can return the old text until the post
		// has run.
		currentUsername = temp;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (currentView != null && currentView instanceof LoginLayout) {
					LoginLayout ll = (LoginLayout) currentView;
					ll.setUsername(temp);
				} else {
					getStyle().accountField
							.setValue(temp);
				}
			}
		});
	}

	/**
	 * Subclasses can override this to use a different captcha scene for the dialog.
	 */
	protected CaptchaScene getCaptchaScene() {
		return CaptchaScene.Login;
	}

	/**
	 * User type 0 filters the login history in loadType and in the history dialog; subclasses can
	 * override it.
	 */
	protected int getUserType() {
		return 0;
	}

	/**
	 * generate UC history account layout and corresponding control actions
	 */
	public BaseDialogLayout createLegacyLoginLayout(int type) {
		// The legacy layout is built from the history config and given the register, login and
		// forget-password handlers.
		UCLoginLayoutConfig config = createHistoryLoginConfig();
		LoginLayout mllc = new LoginLayout(activity, type, config);
		mllc.setRegisterClickListener(toRegisterClickListener);
		mllc.setLoginClickListener(loginClickListener);
		mllc.setPasswordClickListener(forgetPasswordClickListener);
		return mllc;
	}

	@Override
	public BaseDialogLayout createView(int type) {
		BaseDialogLayout v;
		// The old UI gets the legacy LoginLayout. The new UI picks a view by type (61, 63 or 64)
		// or falls back to the default view, gives it this controller, and stamps the type on it.
		if (!UiVersion.isNewUi()) {
			v = createLegacyLoginLayout(type);
		} else {
			UcLoginView view;
			switch (type) {
			case 61:
				view = new UcAccountLoginView(activity, this);
				break;
			case 63:
				view = new UcQuickLoginView(activity, this);
				break;
			case 64:
				view = new UcOneKeyLoginView(activity, this);
				break;
			default:
				view = new UcLoginView(activity, this);
				break;
			}
			v = view;
			((BaseLoginView) view).setType(type);
		}
		return v;

	}

	protected boolean isUsernameValid(String username) {
		// Rejects an empty username or one that contains a space. Because getUsername trims
		// LoginLayout text, only inner spaces matter there; for example, "ab c" is rejected.
		boolean isValid = true;
		if (StringUtil.isEmpty(username)) {
			AssetsProvider.showToast("请输入用户名");
			isValid = false;
		} else if (username.contains(" ")) {
			AssetsProvider.showToast("用户名不能包含空格");
			isValid = false;
		}
		return isValid;
	}

	protected boolean isLoginExpired(long loginTimestamp, String account) {
		// Only remember mode can expire, decided by LoginController from the timestamp and
		// account. Outside that mode it always returns false, but if the account equals
		// SdkConfig.lastLoginAccount it marks that last login as no longer valid.
		boolean isExpired = false;
		if (rememberPassword) {
			isExpired = LoginController.isLoginStateInvalid(loginTimestamp,
					account);
			if (isExpired) {
				AssetsProvider
						.showToast("账号登录信息已过期，请重新输入密码");
			}
		} else {
			if (account.equals(SdkConfig.lastLoginAccount)) {
				SdkConfig.lastLoginValid = false;
			}
		}
		return isExpired;
	}

	protected boolean isPasswordValid(String password) {
		// Remember mode skips this check because the cached password is sent. Otherwise the regex
		// needs at least six characters: "12345" fails and "123456" passes.
		boolean isValid = true;
		if (!rememberPassword
				&& !Pattern.compile("^.{6,}$").matcher(password).find()) {
			AssetsProvider.showToast("密码要求6~20位之间");
			isValid = false;
		}
		return isValid;
	}

	public void setPassword(String password) {
		// The current flag chooses which field receives the value. The view never gets the real
		// text: it shows an empty string or the fixed ten-asterisk mask.
		if (rememberPassword) {
			cachedPassword = password;
		} else {
			typedPassword = password;
		}
		final String temp = password;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (currentView != null && currentView instanceof LoginLayout) {
					LoginLayout ll = (LoginLayout) currentView;
					InputWidget pw = ll.getPasswordInput();
					if (pw != null) {
						EditText pe = pw.getEditText();
						if (pe != null) {
							pe.setText(StringUtil.isEmpty(temp) ? ""
									: "**********");
						}
					}

				} else {
					String pwd = StringUtil.isEmpty(temp) ? ""
							: "**********";
					getStyle().passwordField
							.setValue(pwd);
				}
			}
		});
	}

	protected UCLoginLayoutConfig createLoginConfig() {
		// The JSON is read once into the static cache and parsed into a new config. If there is no
		// JSON or parsing gives null, the hard-coded defaults below are used. The buttons and
		// icons added afterwards go onto this new object, so they are not duplicated across calls.
		if (cachedLoginConfig == null) {
			cachedLoginConfig = loadJsonConfig(LOGIN_CONFIG_PATH);
		}

		UCLoginLayoutConfig result = null;
		UCLoginLayoutConfig config = null;
		if (cachedLoginConfig != null) {
			config = new UCLoginLayoutConfig();
			result = (UCLoginLayoutConfig) config.parseJson(cachedLoginConfig,
					config);
		}
		if (cachedLoginConfig == null || result == null) {
			// 使用写死的默认值
			config = new UCLoginLayoutConfig(
					LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT,
					460, 430, "", "bg.9.png");
			// 视图配置-单个
			config.height = 430;
			config.logoImageViewConfig.bgNormalPath = "logo.png";
			config.logoImageViewConfig.height = 45;
			config.logoImageViewConfig.width = 73;
			config.logoImageViewConfig.leftMargin = 24;
			config.logoImageViewConfig.topMargin = 16;
			config.logoImageViewConfig.src = "logo.png";

			config.titleConfig.height = 45;
			config.titleConfig.width = 100;
			config.titleConfig.leftMargin = 110;
			config.titleConfig.topMargin = 16;
			config.titleConfig.textColor = "#ffffff";
			config.titleConfig.textSize = 24;
			config.titleHintsConfig.visibile = false;

			config.titleLineConfig.visibile = true;
			config.titleLineConfig.width = LayoutParams.FILL_PARENT;
			config.titleLineConfig.topMargin = 72;
		
			// 输入框配置
			config.usernameInputWidgetConf.height = 66;
			config.usernameInputWidgetConf.width = 430;
			config.usernameInputWidgetConf.topMargin = 87;
			config.usernameInputWidgetConf.leftPadding = 15;
			config.usernameInputWidgetConf.bgColor = "#ffffff";
			config.usernameInputWidgetConf.bgNormalPath = "input_bg.9.png";
			config.usernameInputWidgetConf.bgFocusPath = "input_bg.9.png";
			config.usernameInputWidgetConf.labelTextViewConfig.visibile = false;
			config.usernameInputWidgetConf.rightLabelTextViewConfig.visibile = false;
			// 输入框下的输入框配置
			config.usernameInputWidgetConf.inputEditTextConfig.height = 66;
			config.usernameInputWidgetConf.inputEditTextConfig.width = 430;
			config.usernameInputWidgetConf.inputEditTextConfig.leftPadding = 15;
			config.usernameInputWidgetConf.inputEditTextConfig.textColor = "#000000";
			config.usernameInputWidgetConf.inputEditTextConfig.hintTextColor = "#b5b5b5";
			config.usernameInputWidgetConf.inputEditTextConfig.textSize = 24;
			config.usernameInputWidgetConf.inputEditTextConfig.bgColor = "#66ffffff";

			// 输入框下的独立按钮配置
			config.usernameInputWidgetConf.rightButtonConfig.textColor = "#000000";
			config.usernameInputWidgetConf.rightButtonConfig.bgNormalPath = "input_icon_Arrow.9.png";
			config.usernameInputWidgetConf.rightButtonConfig.bgFocusPath = "input_icon_Arrow.9.png";
			config.usernameInputWidgetConf.rightButtonConfig.width = 60;
			config.usernameInputWidgetConf.rightButtonConfig.height = 50;
			config.usernameInputWidgetConf.rightButtonConfig.text = "";
			config.usernameInputWidgetConf.rightButtonConfig.textSize = 18;
			config.usernameInputWidgetConf.rightButtonConfig.rightMargin = 7;
			// 输入类型
			config.usernameInputWidgetConf.inputEditTextConfig.inputType = InputType.TYPE_CLASS_TEXT;
			// 是否可见
			config.usernameInputWidgetConf.rightButtonConfig.visibile = true;

			config.passwordInputWidgetConf.height = 66;
			config.passwordInputWidgetConf.width = 430;
			config.passwordInputWidgetConf.topMargin = 0;
			config.passwordInputWidgetConf.bgColor = "#ffffff";
			config.passwordInputWidgetConf.bgNormalPath = "input_bg.9.png";
			config.passwordInputWidgetConf.bgFocusPath = "input_bg.9.png";
			config.passwordInputWidgetConf.leftPadding = 15;
			// 输入框下的输入框配置
			config.passwordInputWidgetConf.inputEditTextConfig.height = 66;
			config.passwordInputWidgetConf.inputEditTextConfig.width = 430;
			config.passwordInputWidgetConf.inputEditTextConfig.leftPadding = 15;
			config.passwordInputWidgetConf.inputEditTextConfig.textColor = "#000000";
			config.passwordInputWidgetConf.inputEditTextConfig.hintTextColor = "#b5b5b5";
			config.passwordInputWidgetConf.inputEditTextConfig.textSize = 24;
			config.passwordInputWidgetConf.inputEditTextConfig.bgColor = "#66ffffff";
			config.passwordInputWidgetConf.inputEditTextConfig.inputType = InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD;
			config.passwordInputWidgetConf.labelTextViewConfig.visibile = false;
			config.passwordInputWidgetConf.rightLabelTextViewConfig.visibile = false;
			// 按钮配置
			config.passwordInputWidgetConf.rightButtonConfig.textColor = "#000000";
			config.passwordInputWidgetConf.rightButtonConfig.visibile = true;
			config.passwordInputWidgetConf.rightButtonConfig.bgNormalPath = "btn_white.9.png";
			config.passwordInputWidgetConf.rightButtonConfig.bgFocusPath = "btn_white_press.9.png";
			config.passwordInputWidgetConf.rightButtonConfig.width = 100;
			config.passwordInputWidgetConf.rightButtonConfig.height = 50;
			config.passwordInputWidgetConf.rightButtonConfig.textSize = 18;
			config.passwordInputWidgetConf.rightButtonConfig.rightMargin = 7;
			// 提示框
			config.tipsConfig.height = 40;
			config.tipsConfig.width = 386;
			config.tipsConfig.leftMargin = 24;
			config.tipsConfig.topMargin = 158;
			config.tipsConfig.textColor = "#a0a0a0";
			config.tipsConfig.textSize = 18;
			config.tipsConfig.visibile = false;
			// 注册按钮
			config.regButtonConfig.visibile = false;
			config.regButtonConfig.width = 430;
			config.regButtonConfig.height = 66;
			config.regButtonConfig.bgNormalPath = "btn_black.9.png";
			config.regButtonConfig.bgFocusPath = "btn_black_press.9.png";

			config.regButtonConfig.topMargin = 241;
			config.regButtonConfig.textColor = "#ffffffff";
			config.regButtonConfig.textSize = 24;
			config.regButtonConfig.rightMargin = 5;
			// 登录按钮
			config.loginButtonConfig.width = 430;
			config.loginButtonConfig.height = 66;
			config.loginButtonConfig.bgNormalPath = "btn_orange.9.png";
			config.loginButtonConfig.bgFocusPath = "btn_orange_press.9.png";
			config.loginButtonConfig.topMargin = 241;
			config.loginButtonConfig.textColor = "#ffffffff";
			config.loginButtonConfig.textSize = 24;
			config.loginButtonConfig.leftMargin = 5;
			// 快捷注册
			config.registerConfig.height = 40;
			config.registerConfig.width = 100;
			config.registerConfig.rightMargin = 22;
			config.registerConfig.topMargin = 328;
			config.registerConfig.textColor = "#a0a0a0";
			config.registerConfig.textPressColor = "#ffffff";
			config.registerConfig.textSize = 18;
			config.registerConfig.bgNormalPath = "roundShape";
			config.registerConfig.bgFocusPath = "roundShape";
			config.registerConfig.icon = "arrow_right.png";
			config.registerConfig.iconDirection = 2;
			// 第三方快捷登录配置
			config.thirdPartyConfig.width = 386;
			config.thirdPartyConfig.height = 35;
			// Centres the icon row vertically on the register link: 328 + (40 - 35) / 2 = 328 + 2
			// = 330 with integer division.
			config.thirdPartyConfig.topMargin = 328
					+ (config.registerConfig.height - config.thirdPartyConfig.height)
					/ 2;
			config.thirdPartyConfig.leftMargin = 22;
			config.thirdPartyConfig.bottomMargin = 22;
			config.thirdPartyConfig.iconWidth = 35;
			config.thirdPartyConfig.iconHeight = 35;
			config.thirdPartyConfig.iconMargin = 24;

			config.thirdPartyConfig.captionConfig.textColor = "#a0a0a0";
			config.thirdPartyConfig.captionConfig.textSize = 18;
			// 便签
			config.noticeConfig.width = 290;
			config.noticeConfig.height = 40;
			config.noticeConfig.topMargin = 368;
			config.noticeConfig.bottomMargin = 24;
			config.noticeConfig.leftMargin = 24;
			config.noticeConfig.text = "";// 占位
			config.noticeConfig.textColor = "#fc5402";
			config.noticeConfig.textSize = 20;

			// 文字配置
			config.titleConfig.text = "uc_login";
			config.regButtonConfig.text = "onekey_reg";
			config.loginButtonConfig.text = "login";
			config.registerConfig.text = "quick_reg";
			config.thirdPartyConfig.captionConfig.text = "other_login_types";
			config.passwordInputWidgetConf.rightButtonConfig.text = "forget_password";
			config.passwordInputWidgetConf.inputEditTextConfig.hint = "input_password";
			config.usernameInputWidgetConf.inputEditTextConfig.hint = "uc_login_hints";
			SdkLogger.logDebug(TAG, "initConfig",
					"使用默认配置");
		} else {
			SdkLogger
					.logDebug(
							TAG,
							"initConfig",
							"使用配置文件数据:" + LOGIN_CONFIG_PATH);
		}

		// The next and previous buttons page the third-party icons of a LoginLayout; next passes
		// false and previous passes true to switchThirdPartyPage.
		config.thirdPartyConfig.setNextButton("triangle_right.png",
				"triangle_right_press.png", new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (currentView instanceof LoginLayout) {
							LoginLayout ll = (LoginLayout) currentView;
							ll.switchThirdPartyPage(false);
						}
					}
				});
		config.thirdPartyConfig.setPrevButton("triangle_left.png",
				"triangle_left_press.png", new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (currentView instanceof LoginLayout) {
							LoginLayout ll = (LoginLayout) currentView;
							ll.switchThirdPartyPage(true);
						}
					}
				});

		boolean isNeedPhoneNubmer = SwitchConfig.isEnabled("smsCodeSwitch");
		SdkLogger.logDebug(TAG, "initConfig", "smsCodeSwitch："
				+ isNeedPhoneNubmer);
		int size = AccountCache
				.getPhoneAccounts().getNumbers().size();
		// The phone icon is inert, with no listener, only when smsCodeSwitch is off and no phone
		// accounts are cached. Otherwise it opens phone login.
		if (!isNeedPhoneNubmer && size == 0) {
			config.thirdPartyConfig.addIcon("phone_none.png", null);
		} else {
			config.thirdPartyConfig.addIcon("phone.png", new OnClickListener() {
				@Override
				public void onClick(View v) {
					onPhoneIconClicked(v);
				}
			});
		}

		// Adds one icon for each account that exists and is not disabled, in the key set's
		// iteration order.
		final Set<String> sks = ThirdPartyManager.accounts.keySet();
		for (String sk : sks) {
			final ThirdPartyAccount account = ThirdPartyManager
					.get(sk);
			if (account != null && !account.isDisabled()) {
				config.thirdPartyConfig.addIcon(account.getIcon(),
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								onThirdPartyIconClicked(v, account);
							}
						});
			}
		}
		return config;
	}

	public String getUsername() {
		// A LoginLayout gives the trimmed view text and updates currentUsername. Other views give
		// the untrimmed style value and leave currentUsername unchanged.
		if (currentView != null && currentView instanceof LoginLayout) {
			LoginLayout ll = (LoginLayout) currentView;
			currentUsername = ll.getUsername().trim();
			return currentUsername;
		} else {
			return getStyle().accountField.getValue();
		}

	}

	public String getPassword() {
		// typedPassword is always refreshed from the view. In remember mode cachedPassword is
		// returned instead, because the view then holds only the mask.
		if (currentView != null && currentView instanceof LoginLayout) {
			LoginLayout ll = (LoginLayout) currentView;
			typedPassword = ll.getPassword();
		} else {
			typedPassword = getStyle().passwordField.getValue();
		}
		return rememberPassword ? cachedPassword : typedPassword;
	}

	public long getLoginTimestamp() {
		return loginTimestamp;
	}

	/**
	 * 创建登陆配置文件
	 * 
	 * @return
	 */
	protected UCLoginLayoutConfig createHistoryLoginConfig() {
		// Starts from the base login config and lays the history JSON over that same object. When
		// that JSON is missing or fails to parse, the fixed adjustments below apply instead. All
		// text keys are then resolved, and resolutionAdapt runs last, after every size has been
		// set.
		UCLoginLayoutConfig config = createLoginConfig();
		UCLoginLayoutConfig result = null;
		if (cachedHistoryLoginConfig == null) {
			SdkLogger
					.logDebug(
							TAG,
							"initUCLoginLayoutConfig",
							"使用配置文件数据:"
									+ HISTORY_LOGIN_CONFIG_PATH);
			cachedHistoryLoginConfig = loadJsonConfig(HISTORY_LOGIN_CONFIG_PATH);
		}
		if (cachedHistoryLoginConfig != null) {
			result = (UCLoginLayoutConfig) config.parseJson(
					cachedHistoryLoginConfig, config);
		}
		if (cachedHistoryLoginConfig == null || result == null) {
			// 视图配置-单个
			config.registerConfig.rightMargin = 22;
			config.registerConfig.bottomMargin = 22;
			config.registerConfig.iconPadding = 7;
			config.registerConfig.leftPadding = 22;
			config.registerConfig.rightPadding = 15;
			config.registerConfig.bgNormalPath = "roundShape";
			config.registerConfig.bgFocusPath = "roundShape";
			config.thirdPartyConfig.isSwitch = true;
			config.thirdPartyConfig.switchTipConfig.visibile = true;
			config.thirdPartyConfig.switchTipConfig.textColor = "#a0a0a0";
			config.thirdPartyConfig.switchTipConfig.textPressColor = "#ff8900";
			config.thirdPartyConfig.switchTipConfig.textSize = 18;
			config.thirdPartyConfig.switchIconWidth = 6;
			config.thirdPartyConfig.switchIconHeight = 12;
			config.thirdPartyConfig.switchIconMargin = 10;

			config.height = 435;
			// This key is set only in the fallback branch. With JSON, whatever the JSON put in
			// this field is resolved instead.
			config.thirdPartyConfig.switchTipConfig.text = "change_login_type";
		}
		// 文字配置
		config.thirdPartyConfig.switchTipConfig.text = LoginWidgetManager
				.getString(config.thirdPartyConfig.switchTipConfig.text);
		// The title is the separator taken from the logo config, then a non-breaking space, then
		// the localized title.
		config.titleConfig.text = String.format(
				"%s&nbsp %s",
				getSeparator(config.logoImageViewConfig),
				LoginWidgetManager
						.getString(config.titleConfig.text));
		config.regButtonConfig.text = LoginWidgetManager
				.getString(config.regButtonConfig.text);
		config.loginButtonConfig.text = LoginWidgetManager
				.getString(config.loginButtonConfig.text);
		config.registerConfig.text = LoginWidgetManager
				.getString(config.registerConfig.text);
		config.thirdPartyConfig.captionConfig.text = LoginWidgetManager
				.getString(config.thirdPartyConfig.captionConfig.text);
		config.passwordInputWidgetConf.rightButtonConfig.text = LoginWidgetManager
				.getString(config.passwordInputWidgetConf.rightButtonConfig.text);
		config.passwordInputWidgetConf.inputEditTextConfig.hint = LoginWidgetManager
				.getString(config.passwordInputWidgetConf.inputEditTextConfig.hint);
		config.usernameInputWidgetConf.inputEditTextConfig.hint = LoginWidgetManager
				.getString(config.usernameInputWidgetConf.inputEditTextConfig.hint);
		config.resolutionAdapt();
		return config;
	}

	/**
	 * 创建一键登陆配置文件
	 * 
	 * @return
	 */
	protected UCLoginLayoutConfig createOneKeyLoginConfig() {
		// Follows the same overlay pattern. The register button text holds two keys joined by '+'.
		UCLoginLayoutConfig config = createLoginConfig();
		UCLoginLayoutConfig result = null;
		if (cachedOneKeyLoginConfig == null) {
			SdkLogger.logDebug(TAG, "initOneKeyLoginConfig",
					"使用配置文件数据:" + ONEKEY_LOGIN_CONFIG_PATH);
			cachedOneKeyLoginConfig = loadJsonConfig(ONEKEY_LOGIN_CONFIG_PATH);
		}
		if (cachedOneKeyLoginConfig != null) {
			result = (UCLoginLayoutConfig) config.parseJson(
					cachedOneKeyLoginConfig, config);
		}
		if (cachedOneKeyLoginConfig == null || result == null) {
			// 视图配置-单个
			config.regButtonConfig.visibile = true;
			config.registerConfig.visibile = false;
			config.registerConfig.iconPadding = 7;
			config.registerConfig.leftPadding = 22;
			config.registerConfig.rightPadding = 15;
			config.registerConfig.bgNormalPath = "roundShape";
			config.registerConfig.bgFocusPath = "roundShape";

			config.regButtonConfig.text = "onekey_reg+onekey_reg_sms";
			config.height = 430;
		}
		// "onekey_reg+onekey_reg_sms" splits into two keys. When exactly two strings come back,
		// they become a two-line HTML label with the second line smaller and gray. With any other
		// count the text is left as it was.
		String[] temp = config.regButtonConfig.text.split("\\+");
		String[] temp2 = LoginWidgetManager.getStrings(temp);
		if (temp2.length == 2) {
			config.regButtonConfig.text = String.format(
					"%s<br/><small><small><font color='#8b8b8b'>%s</font></small></small>",
					temp2);
		}

		// 文字配置
		config.titleConfig.text = String.format(
				"%s&nbsp %s",
				getSeparator(config.logoImageViewConfig),
				LoginWidgetManager
						.getString(config.titleConfig.text));
		config.loginButtonConfig.text = LoginWidgetManager
				.getString(config.loginButtonConfig.text);
		config.registerConfig.text = LoginWidgetManager
				.getString(config.registerConfig.text);
		config.thirdPartyConfig.captionConfig.text = LoginWidgetManager
				.getString(config.thirdPartyConfig.captionConfig.text);
		config.passwordInputWidgetConf.rightButtonConfig.text = LoginWidgetManager
				.getString(config.passwordInputWidgetConf.rightButtonConfig.text);
		config.passwordInputWidgetConf.inputEditTextConfig.hint = LoginWidgetManager
				.getString(config.passwordInputWidgetConf.inputEditTextConfig.hint);
		config.usernameInputWidgetConf.inputEditTextConfig.hint = LoginWidgetManager
				.getString(config.usernameInputWidgetConf.inputEditTextConfig.hint);
		config.resolutionAdapt();
		return config;
	}

	/**
	 * 创建快速登陆
	 * 
	 * @return
	 */
	protected UCLoginLayoutConfig createQuickLoginConfig() {
		// Follows the same overlay pattern as the other builders. Here the register button is
		// resolved as a single key.
		UCLoginLayoutConfig config = createLoginConfig();
		UCLoginLayoutConfig result = null;
		if (cachedQuickLoginConfig == null) {
			SdkLogger.logDebug(TAG, "initQuickLoginConfig",
					"使用配置文件数据:" + QUICK_LOGIN_CONFIG_PATH);
			cachedQuickLoginConfig = loadJsonConfig(QUICK_LOGIN_CONFIG_PATH);
		}
		if (cachedQuickLoginConfig != null) {
			result = (UCLoginLayoutConfig) config.parseJson(
					cachedQuickLoginConfig, config);
		}
		if (cachedQuickLoginConfig == null || result == null) {
			config.noticeConfig.leftMargin = 24;
			config.noticeConfig.bottomMargin = 24;
			config.regButtonConfig.visibile = true;
			config.registerConfig.visibile = false;
			// 视图配置
			config.height = 430;
			config.regButtonConfig.text = "quick_reg";
		}

		config.regButtonConfig.text = LoginWidgetManager
				.getString(config.regButtonConfig.text);
		config.titleConfig.text = String.format(
				"%s&nbsp %s",
				getSeparator(config.logoImageViewConfig),
				LoginWidgetManager
						.getString(config.titleConfig.text));
		config.loginButtonConfig.text = LoginWidgetManager
				.getString(config.loginButtonConfig.text);
		config.registerConfig.text = LoginWidgetManager
				.getString(config.registerConfig.text);
		config.thirdPartyConfig.captionConfig.text = LoginWidgetManager
				.getString(config.thirdPartyConfig.captionConfig.text);
		config.passwordInputWidgetConf.rightButtonConfig.text = LoginWidgetManager
				.getString(config.passwordInputWidgetConf.rightButtonConfig.text);
		config.passwordInputWidgetConf.inputEditTextConfig.hint = LoginWidgetManager
				.getString(config.passwordInputWidgetConf.inputEditTextConfig.hint);
		config.usernameInputWidgetConf.inputEditTextConfig.hint = LoginWidgetManager
				.getString(config.usernameInputWidgetConf.inputEditTextConfig.hint);
		config.resolutionAdapt();
		return config;
	}

	/**
	 * The dialog is built for type 60 and this controller's user type. Action 1 fills the fields
	 * from the chosen record of either record type, and action 3 clears the default account, the
	 * last account and every field.
	 */
	private LoginHistoryDialog createHistoryDialog() {
		LoginHistoryDialog tt = new LoginHistoryDialog(activity,
				60, getUserType(),
				new ActionListener<Integer>() {
					@Override
					public void onAction(Integer actionType, Object extra) {
						String ucid = "";
						String password = "";
						long timestamp = 0;
						switch (actionType) {
						case 1:
							if (extra instanceof UserRecord) {
								UserRecord record = (UserRecord) extra;
								ucid = record.getAccount();
								password = record.getPassword();
								timestamp = record.getLoginOrder();
							} else if(extra instanceof UserLoginRecord){
								UserLoginRecord record = (UserLoginRecord) extra;
								ucid = record.getName();
								password = record.getPassword();
								timestamp = record.getTimestamp();
							}
							// The remember flag is set before setPassword so the record's password
							// goes to the matching field.
							if (TextUtils.isEmpty(password)) {
								setRememberPassword(false);
							} else {
								setRememberPassword(true);
							}
							setUsername(ucid);
							setPassword(password);
							setLoginTimestamp(timestamp);
							break;
						case 2:
							// Action 2 carries the remaining history size as an Integer. With one
							// entry or fewer, the username dropdown of a LoginLayout is hidden.
							int historySize = (Integer) extra;
							if (historySize > 1) {
								
							} else {
								if (currentView instanceof LoginLayout) {
									LoginLayout ll = (LoginLayout) currentView;
									ll.hideUsername();
								}
							}
							break;
						case 3:
							SdkConfig.defaultAccount = ("");
							ChannelInfo.setLastAccount("");
							setRememberPassword(false);
							setUsername("");
							setPassword("");
							setLoginTimestamp(0);
							break;
						case 4:
							// Action 4 carries the deleted account. If it was the last or default
							// account, both are cleared. If it is the username now shown, the
							// fields are filled again from what remains.
							if (extra != null && extra instanceof String) {
								String deletedAccount = (String) extra;
								String lastAccount = ChannelInfo.getLastAccount();
								if (deletedAccount.equals(lastAccount)) {
									ChannelInfo.setLastAccount("");
									SdkConfig.defaultAccount = ("");
								}
								String typedAccount = getUsername();
								if (deletedAccount.equals(typedAccount)) {
									fillSavedAccount();
								}
							}
							break;
						default:
							break;
						}

					}
				});

		return tt;
	}
}
