/*
 * Runs the phone-number login widget: it builds layout configurations, creates the matching view,
 * and turns view events into logins by SMS code, by saved ticket, by one-key login or through
 * third-party accounts. Each configuration starts from createLoginConfig, which reads a JSON file
 * once into a static cache and falls back to hard-coded values; the variant builders then overlay
 * their own JSON or defaults, resolve text keys and convert units last. Views send user actions
 * through forwardEvent. The loginType field decides whether doLogin sends the stored ticket or the
 * typed SMS code. Every login request reports back to the shared loginCallback, whose error path
 * can reopen the image captcha dialog and retry.
 */
package cn.uc.gamesdk.core.account.widget.controller;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.uc.gamesdk.core.account.LoginController;
import cn.uc.gamesdk.core.account.LoginFacade;
import cn.uc.gamesdk.core.account.captcha.LoginCaptchaDialog;
import cn.uc.gamesdk.core.account.quicklogin.PhoneQuickLoginCtrl;
import cn.uc.gamesdk.core.account.thirdparty.ThirdPartyAccount;
import cn.uc.gamesdk.core.account.thirdparty.ThirdPartyAccountManager;
import cn.uc.gamesdk.core.account.thirdparty.ThirdPartyManager;
import cn.uc.gamesdk.core.account.view.BaseLoginView;
import cn.uc.gamesdk.core.account.widget.LoginWidgetManager;
import cn.uc.gamesdk.core.account.widget.WidgetHelper;
import cn.uc.gamesdk.core.account.widget.config.PhoneLoginLayoutConfig;
import cn.uc.gamesdk.core.account.widget.login.LoginHistoryDialog;
import cn.uc.gamesdk.core.account.widget.login.PhoneLoginLayout;
import cn.uc.gamesdk.core.bridge.service.CommonService;
import cn.uc.gamesdk.core.ui.LoadingDialog;
import cn.uc.gamesdk.core.common.CallbackListeners;
import cn.uc.gamesdk.core.stat.step.CallStep;
import cn.uc.gamesdk.core.stat.step.CallStepReporter;
import cn.uc.gamesdk.core.store.LocalStore;
import cn.uc.gamesdk.core.captcha.CaptchaController;
import cn.uc.gamesdk.core.captcha.CaptchaScene;
import cn.uc.gamesdk.core.widget.config.BaseConfig;
import cn.uc.gamesdk.core.widget.shape.BaseDialogLayout;
import cn.uc.gamesdk.debug.check.Preconditions;
import cn.uc.gamesdk.lib.collection.EventData;
import cn.uc.gamesdk.lib.collection.SwitchConfig;
import cn.uc.gamesdk.lib.common.Callback;
import cn.uc.gamesdk.lib.common.PhoneLoginSwitch;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.cache.AccountCache;
import cn.uc.gamesdk.lib.config.UiConfig;
import cn.uc.gamesdk.lib.log.EventTracker;
import cn.uc.gamesdk.lib.log.LogUploader;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.log.Statistics;
import cn.uc.gamesdk.lib.login.LoginCallbackHolder;
import cn.uc.gamesdk.lib.model.account.LoginAccountRecord;
import cn.uc.gamesdk.lib.model.account.LoginHistoryEntry;
import cn.uc.gamesdk.lib.model.account.UserRecord;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.channel.ChannelInfo;
import cn.uc.gamesdk.lib.prefs.RemoteConfig;
import cn.uc.network.NetworkUtil;
import cn.uc.gamesdk.lib.util.AssetsProvider;
import cn.uc.gamesdk.lib.util.text.StringUtil;
import cn.uc.gamesdk.lib.util.text.span.RichTextBuilder;
import cn.uc.gamesdk.ui.login.PhoneLoginView;
import cn.uc.gamesdk.ui.login.QuickLoginView;
import cn.uc.gamesdk.ui.login.UcLoginView;
import cn.uc.gamesdk.ui.login.thirdparty.ThirdPartyLoginView;
import cn.uc.gamesdk.stats.model.LoginPointModel;
import cn.uc.gamesdk.account.state.AccountState;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Holds per-instance login state (loginType, smsCodeRetryType, the history dialog). The parsed
 * configuration JSON is static, so every instance in the process shares it.
 */
public class PhoneLoginController extends AbsLoginWidgetCtrl implements UiConfig {

	private static final String TAG = "PhoneLoginCtrl";
	/**
	 * Asset paths of the six layout JSON files. Each one feeds exactly one cache field below.
	 */
	private static final String phoneLoginConfigPath = "conf/widgetconf/phoneLogin.json";
	private static final String phoneHistoryLoginConfigPath = "conf/widgetconf/phoneHistoryLogin.json";
	private static final String phoneOneKeyLoginConfigPath = "conf/widgetconf/phoneOneKeyLogin.json";
	private static final String phoneErrorLoginConfigPath = "conf/widgetconf/phoneErrorLogin.json";
	private static final String phonePwOneKeyLoginConfigPath = "conf/widgetconf/phonePwOneKeyLogin.json";
	private static final String phonePwQuickLoginConfigPath = "conf/widgetconf/phonePwQuickLogin.json";

	/**
	 * Parsed JSON for each configuration file, keyed by the path constants above. If
	 * loadJsonConfig returns null, the field stays null and the next config build tries the file
	 * again; after one successful load the file is never read again.
	 */
	private static JSONObject loginConfigCache = null;
	private static JSONObject historyConfigCache = null;
	private static JSONObject oneKeyConfigCache = null;
	private static JSONObject errorConfigCache = null;
	private static JSONObject pwOneKeyConfigCache = null;
	private static JSONObject pwQuickConfigCache = null;

	// 使用已保存的ticket登录
	private final int LOGIN_TYPE_TICKET = 100;
	// 使用短信验证码登录
	private final int LOGIN_TYPE_SMS = 101;
	/**
	 * Chooses the branch doLogin takes. It is set to ticket mode by a history pick or by
	 * applyTicket when a ticket exists. It is set to SMS mode by the send-code action, by event
	 * 98, by applyTicket with no ticket, and after every login error.
	 */
	private int loginType = LOGIN_TYPE_TICKET;
	/**
	 * Starts at -1 and becomes 1 only when the captcha dialog confirms a resend. From then on a
	 * successful send also calls restoreView, because the dialog path had hidden the view.
	 */
	private int smsCodeRetryType = -1;

	// 获取短信验证码
	private final OnClickListener sendSmsClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			EventTracker.track("LW_SMS_SEND_B");
			PhoneLoginController.this.loginType = LOGIN_TYPE_SMS;
			AccountState style = PhoneLoginController.this.getStyle();
			style.passwordField.setValue("");
			String phone = style.accountField.getValue();
			PhoneLoginController.this.sendSmsCode(phone, "");
		}
	};

	private final Callback<Object> restoreViewCallback = new Callback<Object>() {
		@Override
		public void callback(Integer code, Object data) {
			PhoneLoginController.this.restoreView();
		}
	};

	private final OnClickListener oneKeyLoginClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			PhoneLoginController.this.oneKeyLogin();
		}
	};

	/**
	 * Set by a field initializer, which runs after super(activity, dismissCallback) returns, so
	 * createHistoryDialog can already read this.activity. One dialog is reused for the whole life
	 * of the controller.
	 */
	final LoginHistoryDialog historyDialog = createHistoryDialog();

	private final OnClickListener historyButtonClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			PhoneLoginController.this.showHistoryDialog();
		}
	};

	// 切换到其他登录方式
	private final OnClickListener otherLoginClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			EventTracker.track("st_login_upsms_other_c");
			if (PhoneLoginController.this.currentView != null) {
				PhoneLoginController.this.hideView();
				PhoneLoginController.this.handler.post(new Runnable() {
					@Override
					public void run() {
						int layoutCode = PhoneLoginController.this.getOtherLoginLayout();
						LoginWidgetManager.getWidget(layoutCode, PhoneLoginController.this.activity).show();
						PhoneLoginController.this.clearStack();
						WidgetHelper.recordSwitch(PhoneLoginController.this.getType(), layoutCode);
					}
				});
			}
			view.setClickable(true);
		}
	};

	private final OnClickListener smsLoginClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			EventTracker.track("LW_SMS_LOGIN_B");
			if (PhoneLoginController.this.currentView instanceof PhoneLoginLayout) {
				PhoneLoginLayout layout = (PhoneLoginLayout) PhoneLoginController.this.currentView;
				String phone = layout.getUsername();
				String smsCode = layout.getSmsCode();
				PhoneLoginController.this.smsLogin(phone, smsCode, false);
			}
		}
	};

	private final OnClickListener ticketLoginClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			if (PhoneLoginController.this.currentView instanceof PhoneLoginLayout) {
				String phone = ((PhoneLoginLayout) PhoneLoginController.this.currentView).getUsername();
				PhoneLoginController.this.ticketLogin(phone, false);
			}
		}
	};

	/**
	 * The single result handler for every login request: smsLogin, ticketLogin, their captcha
	 * retries, and the success path of oneKeyLogin.
	 */
	final ResultCallback loginCallback = new ResultCallback() {
		@Override
		public void onStart(ApiResponse response) {
			// Records the submit statistic only when a page info exists for the current page.
			LoginPointModel pageStatInfo = PhoneLoginController.this.getPageInfo();
			if (pageStatInfo != null) {
				Statistics.record(pageStatInfo.submitPoint, response);
			}
		}

		@Override
		public void onSuccess(ApiResponse response, LoginCallbackHolder params) {
			// Code 1 is success. The exit and guide flags are saved to SdkConfig first, because
			// the branch below reads them. Guide wins over finish; with neither, the exit path
			// posts login result -600, flushes callbacks, starts log upload and marks the SDK as
			// logged out. Any other code only shows its message.
			switch (response.getCode()) {
				case 1: {
					PhoneLoginController.this.handler.sendEmptyMessage(MSG_RESET);
					SdkConfig.loginExit = response.getExtra().needExit;
					SdkConfig.needLoginGuide = response.isGuideRequired();
					if (SdkConfig.needLoginGuide) {
						LoginController.showLoginGuide();
					} else if (!SdkConfig.loginExit) {
						LoginController.onLoginFinished();
					} else {
						CallbackListeners.postLoginResult(-600, "登录退出");
						CallbackListeners.flushLoginCallbacks();
						LogUploader.startUpload();
						CommonService.currentNativeSourcePageInfo = null;
						SdkConfig.loggedIn = false;
					}
					// A captcha is present only on the retries built inside the captcha dialog
					// callbacks, so that dialog is closed only when one was used.
					if (StringUtil.isNotEmpty(params.getCaptcha())) {
						CaptchaController.cancelCaptcha();
					}
					PhoneLoginController.this.hideView();
					LoginWidgetManager.clearStacks();
					break;
				}
				default:
					AssetsProvider.showToast(response.getMessage());
					break;
			}
		}

		@Override
		public void onError(final ApiResponse response, final LoginCallbackHolder params) {
			// Reports the failure at once, but posts all view and captcha work to the handler so
			// those steps run in order on the handler's thread.
			CallStepReporter.getInstance().report(CallStep.c_login_fail);
			SdkLogger.logDebug(TAG, "setLoginButtonClickListener",
					"登录调用失败, onError，response = " + (response != null ? response.getRawResponse() : "response == null"));
			PhoneLoginController.this.handler.sendEmptyMessage(MSG_RESET);
			PhoneLoginController.this.handler.post(new Runnable() {
				@Override
				public void run() {
					if (response != null) {
						boolean captchaRequired = params.isCaptchaRequired();
						String account = params.getAccount();
						// Retry that already carried an image captcha. Codes 12 and 13 refresh the
						// captcha image for the same account, and -3 and -5 leave the dialog
						// untouched. Any other code closes the captcha and brings back the login
						// view; for example, code 137 closes the captcha and then also gets the
						// wrong-code handling below.
						if (captchaRequired) {
							if (response.getCode() != 12 && response.getCode() != 13 && response.getCode() != -3 && response.getCode() != -5) {
								CaptchaController.cancelCaptcha();
								PhoneLoginController.this.restoreView();
							} else if (response.getCode() == 12) {
								CaptchaController.refreshCaptcha(account, null);
							} else if (response.getCode() == 13) {
								CaptchaController.refreshCaptcha(account, null);
							}
						} else if (response.getCode() == 13) {
							// 需要图片验证码，带验证码重新登录
							PhoneLoginController.this.handler.sendEmptyMessage(MSG_RESET);
							PhoneLoginController.this.hideView();
							// First failure asking for a captcha (code 13). The retry mode follows
							// what the failed attempt carried: a non-empty ticket repeats the
							// ticket login, otherwise the same SMS code is reused. Both pass
							// useImgWar true, so the captcha dialog opens before any new request.
							if (StringUtil.isNotEmpty(params.getTicket())) {
								PhoneLoginController.this.ticketLogin(account, true);
							} else {
								PhoneLoginController.this.smsLogin(account, params.getSmsCode(), true);
							}
						}
						// Message choice: 137 clears both code inputs and asks for the code again.
						// For 139 and 140, if smsCodeSwitch is off, a fixed "phone login
						// unavailable" message replaces the server text. Every other code except
						// 13 shows the server message; 13 stays silent because the captcha dialog
						// is already handling it.
						if (response.getCode() == 137) {
							if (PhoneLoginController.this.currentView instanceof PhoneLoginLayout) {
								((PhoneLoginLayout) PhoneLoginController.this.currentView).setSmsCode("");
							}
							PhoneLoginController.this.getStyle().passwordField.setValue("");
							AssetsProvider.showToast("验证码错误，请重新输入");
						} else if (response.getCode() != 139 && response.getCode() != 140) {
							if (response.getCode() != 13) {
								AssetsProvider.showToast(response != null ? response.getMessage() : "登录频繁!");
							}
						} else {
							boolean smsCodeSwitch = SwitchConfig.isEnabled("smsCodeSwitch");
							SdkLogger.logDebug(TAG, "onError", "smsCodeSwitch：" + smsCodeSwitch);
							if (!smsCodeSwitch) {
								AssetsProvider.showToast("很抱歉，手机号登录暂不可用");
							} else {
								AssetsProvider.showToast(response.getMessage());
							}
						}
					} else {
						AssetsProvider.showToast("没有响应");
					}
					// After any failure the next doLogin uses the typed SMS code, even if the
					// failed attempt used a ticket.
					PhoneLoginController.this.loginType = LOGIN_TYPE_SMS;
				}
			});
		}
	};

	public PhoneLoginController(Activity activity, Callback<Activity> dismissCallback) {
		super(activity, dismissCallback);
	}

	/**
	 * Base configuration that every variant builder starts from. Parsed JSON is applied onto a
	 * fresh config; when the file is missing or parseJson returns null, the hard-coded layout is
	 * used instead. Third-party navigation buttons and icons are then added on both paths. Text
	 * fields here are still resource keys, and no unit conversion happens in this method.
	 */
	protected PhoneLoginLayoutConfig createLoginConfig() {
		PhoneLoginLayoutConfig result = new PhoneLoginLayoutConfig();

		// JSON已装载过就不再重复装载
		PhoneLoginLayoutConfig parsed;
		if (loginConfigCache == null) {
			loginConfigCache = loadJsonConfig(phoneLoginConfigPath);
		}
		if (loginConfigCache != null) {
			parsed = (PhoneLoginLayoutConfig) result.parseJson(loginConfigCache, result);
		} else {
			parsed = null;
		}

		if (loginConfigCache != null && parsed != null) {
			SdkLogger.logDebug(TAG, "initConfig", "使用配置文件数据:" + phoneLoginConfigPath);
		} else {
			// Fallback layout, stacked top to bottom, each topMargin built from the row above.
			// Title line at 48 with height 1 gives the username row 48 + 1 + 10 = 59. SMS row: 59
			// + 44 + 1 = 104. Buttons: 104 + 44 + 14 = 162. Bottom tips: 162 + 44 + 15 = 221.
			// Total height: 221 + 30 + getCode().
			result = new PhoneLoginLayoutConfig(-1, -1, 320, -2, "", "bg.9.png");

			// 标题图片
			result.logoImageViewConfig.bgNormalPath = "logo.png";
			result.logoImageViewConfig.height = 30;
			result.logoImageViewConfig.width = 50;
			result.logoImageViewConfig.leftMargin = 16;
			result.logoImageViewConfig.topMargin = 9;
			result.logoImageViewConfig.src = "logo.png";

			// 标题文本
			result.titleConfig.height = result.logoImageViewConfig.height;
			// Puts the title just right of the logo: 16 + 50 + 7 = 73 left margin, leaving 300 -
			// 73 = 227 for its width.
			result.titleConfig.leftMargin = 16 + result.logoImageViewConfig.width + 7;
			result.titleConfig.width = 300 - result.titleConfig.leftMargin;
			result.titleConfig.topMargin = result.logoImageViewConfig.topMargin;
			result.titleConfig.textColor = "#ffffff";
			result.titleConfig.textSize = 16;

			// 标题提示文本
			result.titleHintsConfig.visibile = false;
			// 标题下划线
			result.titleLineConfig.visibile = true;
			result.titleLineConfig.width = 320;
			result.titleLineConfig.height = 1;
			result.titleLineConfig.topMargin = 48;

			// 用户名输入框
			result.usernameInputWidgetConf.height = 44;
			result.usernameInputWidgetConf.width = 300;
			result.usernameInputWidgetConf.topMargin = result.titleLineConfig.topMargin + result.titleLineConfig.height + 10;
			result.usernameInputWidgetConf.bgColor = "#ffffff";
			result.usernameInputWidgetConf.bgNormalPath = "input_bg.9.png";
			result.usernameInputWidgetConf.bgFocusPath = "input_bg.9.png";
			// 用户名输入框 - 标签
			result.usernameInputWidgetConf.labelTextViewConfig.visibile = false;
			// 用户名输入框 - 标签描述
			result.usernameInputWidgetConf.rightLabelTextViewConfig.visibile = false;
			// 用户名输入框 - 输入框
			result.usernameInputWidgetConf.inputEditTextConfig.height = 44;
			result.usernameInputWidgetConf.inputEditTextConfig.width = 300;
			result.usernameInputWidgetConf.inputEditTextConfig.leftPadding = 10;
			result.usernameInputWidgetConf.inputEditTextConfig.textColor = "#000000";
			result.usernameInputWidgetConf.inputEditTextConfig.textSize = 16;
			result.usernameInputWidgetConf.inputEditTextConfig.leftMargin = 0;
			result.usernameInputWidgetConf.inputEditTextConfig.hintTextColor = "#b5b5b5";
			result.usernameInputWidgetConf.inputEditTextConfig.bgColor = "#66ffffff";

			// 用户名输入框 - 右侧按钮
			result.usernameInputWidgetConf.rightButtonConfig.visibile = false;
			result.usernameInputWidgetConf.rightButtonConfig.textColor = "#000000";
			result.usernameInputWidgetConf.rightButtonConfig.bgNormalPath = "input_icon_Arrow.9.png";
			result.usernameInputWidgetConf.rightButtonConfig.bgFocusPath = "input_icon_Arrow.9.png";
			result.usernameInputWidgetConf.rightButtonConfig.width = 40;
			result.usernameInputWidgetConf.rightButtonConfig.height = 30;
			result.usernameInputWidgetConf.rightButtonConfig.text = "";
			result.usernameInputWidgetConf.rightButtonConfig.textSize = 12;
			result.usernameInputWidgetConf.rightButtonConfig.rightMargin = 5;

			// 根据客户端配置是否支持短信登录更新控件的可用性
			result.usernameInputWidgetConf.inputEditTextConfig.enabled = SwitchConfig.isEnabled("smsCodeSwitch");
			// The phone field's editable state follows smsCodeSwitch; the SMS field below is
			// always enabled.
			result.usernameInputWidgetConf.inputEditTextConfig.inputType = 1L;

			// 用户短信输入框
			result.inputSmsCodeWidgetConfig.height = 44;
			result.inputSmsCodeWidgetConfig.width = 300;
			result.inputSmsCodeWidgetConfig.topMargin = result.usernameInputWidgetConf.topMargin + result.usernameInputWidgetConf.height + 1;
			result.inputSmsCodeWidgetConfig.bgColor = "#ffffff";
			result.inputSmsCodeWidgetConfig.bgNormalPath = "input_bg.9.png";
			result.inputSmsCodeWidgetConfig.bgFocusPath = "input_bg.9.png";

			// 短信输入框 - 标签
			result.inputSmsCodeWidgetConfig.labelTextViewConfig.visibile = false;
			// 短信输入框 - 标签描述
			result.inputSmsCodeWidgetConfig.rightLabelTextViewConfig.visibile = false;
			// 短信输入框 - 输入框
			result.inputSmsCodeWidgetConfig.inputEditTextConfig.height = 44;
			result.inputSmsCodeWidgetConfig.inputEditTextConfig.width = 300;
			result.inputSmsCodeWidgetConfig.inputEditTextConfig.leftPadding = 10;
			result.inputSmsCodeWidgetConfig.inputEditTextConfig.textColor = "#000000";
			result.inputSmsCodeWidgetConfig.inputEditTextConfig.textSize = 16;
			result.inputSmsCodeWidgetConfig.inputEditTextConfig.leftMargin = 0;
			result.inputSmsCodeWidgetConfig.inputEditTextConfig.bgColor = "#66ffffff";
			result.inputSmsCodeWidgetConfig.inputEditTextConfig.hintTextColor = "#b5b5b5";
			result.inputSmsCodeWidgetConfig.inputEditTextConfig.enabled = true;
			result.inputSmsCodeWidgetConfig.inputEditTextConfig.inputType = 2L;
			// 短信输入框 - 右侧按钮 点击后
			result.inputSmsCodeWidgetConfig.rightButtonClickedConfig.text = "重新发送";
			result.inputSmsCodeWidgetConfig.rightButtonClickedConfig.textColor = "#b5b5b5";
			result.inputSmsCodeWidgetConfig.rightButtonClickedConfig.bgNormalPath = "btn_line_dis.9.png";
			result.inputSmsCodeWidgetConfig.rightButtonClickedConfig.bgFocusPath = "btn_line_dis.9.png";
			// 短信输入框 - 右侧按钮
			result.inputSmsCodeWidgetConfig.rightButtonConfig.visibile = true;
			result.inputSmsCodeWidgetConfig.rightButtonConfig.bgNormalPath = "roundShape";
			result.inputSmsCodeWidgetConfig.rightButtonConfig.bgFocusPath = "roundShape";
			result.inputSmsCodeWidgetConfig.rightButtonConfig.width = 83;
			result.inputSmsCodeWidgetConfig.rightButtonConfig.height = 30;
			result.inputSmsCodeWidgetConfig.rightButtonConfig.textSize = 12;
			result.inputSmsCodeWidgetConfig.rightButtonConfig.rightMargin = 10;
			result.inputSmsCodeWidgetConfig.rightButtonConfig.textColor = "#ff8800";

			result.inputSmsCodeWidgetConfig.height = 44;
			result.inputSmsCodeWidgetConfig.width = 300;
			result.inputSmsCodeWidgetConfig.bgColor = "#ffffff";
			result.inputSmsCodeWidgetConfig.bgNormalPath = "input_bg.9.png";
			result.inputSmsCodeWidgetConfig.bgFocusPath = "input_bg.9.png";
			// 短信输入框 - 标签
			result.inputSmsCodeWidgetConfig.labelTextViewConfig.visibile = false;
			// 短信输入框 - 标签描述
			result.inputSmsCodeWidgetConfig.rightLabelTextViewConfig.visibile = false;
			// 短信输入框 - 输入框
			result.inputSmsCodeWidgetConfig.inputEditTextConfig.enabled = true;

			result.tipsConfig.visibile = false;

			// 注册按钮
			result.regButtonConfig.width = 300;
			result.regButtonConfig.height = 44;
			result.regButtonConfig.bgNormalPath = "btn_black.9.png";
			result.regButtonConfig.bgFocusPath = "btn_black_press.9.png";
			// The register and login buttons get the same topMargin (162 with these defaults), so
			// they occupy the same vertical slot. The variant builders choose between them by
			// hiding the register button.
			result.regButtonConfig.topMargin = result.inputSmsCodeWidgetConfig.topMargin + result.inputSmsCodeWidgetConfig.height + 14;
			result.regButtonConfig.textColor = "#ffffffff";
			result.regButtonConfig.textSize = 16;
			result.regButtonConfig.rightMargin = 5;

			// 登录按钮
			result.loginButtonConfig.width = 300;
			result.loginButtonConfig.height = 44;
			result.loginButtonConfig.bgNormalPath = "btn_orange.9.png";
			result.loginButtonConfig.bgFocusPath = "btn_orange_press.9.png";
			result.loginButtonConfig.topMargin = result.inputSmsCodeWidgetConfig.topMargin + result.inputSmsCodeWidgetConfig.height + 14;
			result.loginButtonConfig.textColor = "#ffffffff";
			result.loginButtonConfig.textSize = 16;

			// 带公告内容的标签
			result.noticeConfig.visibile = false;

			// 切换登录方式提示文字
			result.bottomTipsConfig.height = 30;
			result.bottomTipsConfig.width = 85;
			result.bottomTipsConfig.topMargin = result.loginButtonConfig.topMargin + result.loginButtonConfig.height + 15;
			result.bottomTipsConfig.rightMargin = 15;
			result.bottomTipsConfig.textColor = "#a0a0a0";
			result.bottomTipsConfig.textPressColor = "#ffffff";
			result.bottomTipsConfig.textSize = 12;
			result.bottomTipsConfig.bgNormalPath = "roundShape";
			result.bottomTipsConfig.bgFocusPath = "roundShape";
			result.bottomTipsConfig.iconPadding = 5;
			result.bottomTipsConfig.leftPadding = 10;
			result.bottomTipsConfig.rightPadding = 15;
			result.bottomTipsConfig.iconDirection = 2;
			result.bottomTipsConfig.icon = "arrow_right.png";

			// 第三方登录
			result.thirdPartyConfig.width = 300;
			result.thirdPartyConfig.height = 24;
			// 与切换登录方式提示文字垂直居中对齐
			result.thirdPartyConfig.topMargin = result.loginButtonConfig.topMargin + result.loginButtonConfig.height + 15 + ((result.bottomTipsConfig.height - result.thirdPartyConfig.height) / 2);
			result.thirdPartyConfig.leftMargin = 15;
			result.thirdPartyConfig.bottomMargin = 15;
			result.thirdPartyConfig.iconWidth = 24;
			result.thirdPartyConfig.iconHeight = 24;
			result.thirdPartyConfig.iconMargin = 16;
			result.thirdPartyConfig.captionConfig.textColor = "#a0a0a0";
			result.thirdPartyConfig.captionConfig.textSize = 12;
			result.thirdPartyConfig.switchIconHeight = 8;
			result.thirdPartyConfig.switchIconWidth = 4;
			result.thirdPartyConfig.switchIconMargin = 8;
			result.thirdPartyConfig.switchTipConfig.textColor = "#a0a0a0";
			result.thirdPartyConfig.switchTipConfig.textPressColor = "#ff8900";
			result.thirdPartyConfig.switchTipConfig.textSize = 12;

			/* 重置高度 */
			result.height = result.bottomTipsConfig.topMargin + result.bottomTipsConfig.height + getCode();

			// 控件提示文字
			result.titleConfig.text = String.format("phone_title+phone_title_tips");
			result.usernameInputWidgetConf.inputEditTextConfig.hint = "tel_num";
			result.inputSmsCodeWidgetConfig.inputEditTextConfig.hint = "dync_hints";
			result.inputSmsCodeWidgetConfig.rightButtonConfig.text = "get_dync_code";
			result.regButtonConfig.text = "onekey_reg";
			result.loginButtonConfig.text = "login";
			result.thirdPartyConfig.captionConfig.text = "other_login_types";
			result.thirdPartyConfig.switchTipConfig.text = "change_login_type";
			result.bottomTipsConfig.text = "old_account";

			SdkLogger.logDebug(TAG, "initConfig", "使用默认配置");
		}

		// Arrow buttons page the third-party icon strip by toggling setThirdPartyEnabled on the
		// current phone layout. They are attached on every build, whether the config came from
		// JSON or from the defaults.
		result.thirdPartyConfig.setNextButton("triangle_right.png", "triangle_right_press.png", new
				OnClickListener() {
					@Override
					public void onClick(View view) {
						if (PhoneLoginController.this.currentView instanceof PhoneLoginLayout) {
							((PhoneLoginLayout) PhoneLoginController.this.currentView).setThirdPartyEnabled(false);
						}
					}
				});
		result.thirdPartyConfig.setPrevButton("triangle_left.png", "triangle_left_press.png", new
				OnClickListener() {

					@Override
					public void onClick(View view) {
						if (PhoneLoginController.this.currentView instanceof PhoneLoginLayout) {
							((PhoneLoginLayout) PhoneLoginController.this.currentView).setThirdPartyEnabled(true);
						}
					}
				});

		// The view stays unclickable only while the switch runs in this handler. Target widget: 60
		// when only the account login is allowed; otherwise 61 if the network is up and phone
		// quick login is enabled, else 60. SdkConfig.defaultAccount is cleared so the next page
		// opens without a prefilled name.
		result.thirdPartyConfig.addIcon("uc.png", new OnClickListener() {

			@Override
			public void onClick(View view) {
				EventTracker.track("LW_TO_UC_LAYOUT_B");
				SdkLogger.logDebug(TAG, "initConfig", "UC Icon has been clicked");
				// 防止在界面切换完成前重复点击
				view.setClickable(false);
				if (PhoneLoginController.this.currentView != null) {
					PhoneLoginController.this.hideView();
					SdkConfig.defaultAccount = "";
					int targetType;
					if (LoginFacade.isUcLoginOnly()) {
						targetType = 60;
					} else {
						boolean isNetworkGood = NetworkUtil.isNetworkAvailable(SdkConfig.context);
						targetType = isNetworkGood && PhoneQuickLoginCtrl.phoneLoginEnabled ? 61 : 60;
					}
					LoginWidgetManager.getWidget(targetType, PhoneLoginController.this.activity).show();
					SdkLogger.logStatNoUpload("lw.uc.login.page.b", "", "");
					PhoneLoginController.this.clearStack();
					WidgetHelper.recordSwitch(getType(), 60);
				}
				view.setClickable(true);
			}
		});

		// One icon per visible account, in the key order of the accounts map. Each icon goes
		// through ThirdPartyManager.get, and a null result or a hidden account adds nothing.
		for (String key : ThirdPartyManager.accounts.keySet()) {
			final ThirdPartyAccount account = ThirdPartyManager.get(key);
			if (account != null && !account.isHidden()) {
				result.thirdPartyConfig.addIcon(account.getIcon(), new OnClickListener() {

					@Override
					public void onClick(final View view) {
						SdkLogger.logDebug(TAG, "initConfig", account.getName() + " Icon has been clicked");
						if (PhoneLoginController.this.currentView != null) {
							ActionListener<Integer> listener = null;
							// 当前是QQ第三方登录
							if (account.getName().toLowerCase().equals("qq")) {
								view.setClickable(false); // 防止重复点击
								PhoneLoginController.this.currentView.setVisibility(View.INVISIBLE);
								// QQ登录回调
								listener = new ActionListener<Integer>() {
									@Override
									public void onAction(Integer msgId, Object param) {
										// Re-enables the icon on every outcome. Message 0 with a
										// history entry opens the account login widget: 61 when
										// the current layout is 105, else 60. It prefills the
										// entry's name, or its numeric id when the name is blank,
										// plus a saved password when one is stored. Message 1
										// closes everything and clears thirdPartyLoginActive.
										view.setClickable(true);
										switch (msgId) {
											case 0: // 登录成功
												PhoneLoginController.this.currentView.setVisibility(View.VISIBLE);
												// 处理QQ匹配UC帐号逻辑
												if (param instanceof LoginHistoryEntry) {
													LoginHistoryEntry historyEntry = (LoginHistoryEntry) param;
													String ucName = "";
													if (historyEntry != null) {
														ucName = historyEntry.getUcName();
														if (StringUtil.isBlank(ucName)) {
															ucName = "" + historyEntry.getUcid();
														}
													}

													PhoneLoginController.this.hideView();
													// 进入登录页的时候不填充上一个用户的username
													SdkConfig.defaultAccount = "";
													int layout = PhoneLoginController.this.currentView.getLayoutType() == 105 ? 61 : 60;
													Preconditions.check(false, "未处理uc账号数大于X个的逻辑");
													AbsLoginWidgetCtrl ctrl = LoginWidgetManager.getWidget(layout, PhoneLoginController.this.activity);
													ctrl.show();
													UCLoginLayoutController tmp = ((UCLoginLayoutController) ctrl);
													tmp.setUsername(ucName);
													UserRecord userRecord = AccountCache.getUcStore().findUser(ucName);
													if (userRecord != null && StringUtil.isNotEmpty(userRecord.getPassword())) {
														tmp.setRememberPassword(true);
														tmp.setPassword(userRecord.getPassword());
													} else {
														tmp.setRememberPassword(false);
														tmp.setPassword("");
													}
													PhoneLoginController.this.clearStack();
												}
												break;
											case 1: // 登录失败/退出登录
												PhoneLoginController.this.hideView();
												PhoneLoginController.this.clearStack();
												SdkConfig.thirdPartyLoginActive = false;
												break;
											default:
												break;
										}
									}
								};
							}
							ThirdPartyAccountManager.login(PhoneLoginController.this.activity, account, PhoneLoginController.this.currentView.getLayoutType(), listener);
						}
					}
				});
			}
		}

		return result;
	}

	/**
	 * The dialog reports through message ids. 1: a record was picked; fill its account and switch
	 * to ticket mode. 2: done, where a remaining count of at most 1 hides the username arrow. 3:
	 * history cleared. 4: a record was deleted, and if it matches the typed account, phone history
	 * is reset and the fields are refilled from the store.
	 */
	private LoginHistoryDialog createHistoryDialog() {
		return new LoginHistoryDialog(this.activity, 100, 3, new ActionListener<Integer>() {
			@Override
			public void onAction(Integer msgId, Object param) {
				AccountState style = PhoneLoginController.this.getStyle();
				switch (msgId) {
					case 1: // 点击历史记录
						if (param instanceof LoginAccountRecord) {
							LoginAccountRecord account = (LoginAccountRecord) param;
							style.accountField.setValue(account.getAccount());
							style.smsCodeEnabled.setValue(false);
							// "****" is only a mask. ticketLogin checks that the field is
							// non-empty and then sends the stored ticket, never this text.
							style.passwordField.setValue("****");
							PhoneLoginController.this.loginType = LOGIN_TYPE_TICKET;
						}
						break;
					case 2: // 点击完成
						if (((Integer) param) <= 1 && PhoneLoginController.this.currentView instanceof PhoneLoginLayout) {
							((PhoneLoginLayout) PhoneLoginController.this.currentView).setUsernameButtonVisible(false);
						}
						break;
					case 3: // 清空输入历史
						SdkConfig.defaultAccount = "";
						ChannelInfo.setPhoneHistory("");
						style.accountField.setValue("");
						break;
					case 4: // 删除当前输入的历史记录
						if (param != null && param instanceof String) {
							if (((String) param).equals(style.accountField.getValue().toString())) {
								ChannelInfo.setPhoneHistory("");
								refreshAccountList();
							}
						}
						break;
					default:
						break;
				}
			}
		});
	}

	private void onAgreementClicked() {
		// Saves the agreement flag in memory and also through LocalStore under the "agreement"
		// key.
		SdkConfig.agreementClicked = true;
		LocalStore.save("agreement");
	}

	// 标题格式为 "主标题+副标题"
	private String buildTitleText(PhoneLoginLayoutConfig result) {
		String title = "";
		if (result != null && result.titleConfig != null && result.titleConfig.text != null) {
			String[] parts = result.titleConfig.text.split("\\+");
			parts = LoginWidgetManager.getStrings(parts);
			if (parts.length == 2) {
				title = String.format("%s %s<small><font color='#999999'>%s</font></small>", getSeparator(result.logoImageViewConfig), parts[0], parts[1]);
			} else {
				title = getSeparator(result.logoImageViewConfig) + result.titleConfig.text;
			}
		}
		return title;
	}

	private void showSoftKeyboard(EditText etView) {
		// Focus is requested before showSoftInput, because the input method opens the keyboard
		// only for the focused view.
		etView.requestFocus();
		InputMethodManager imm = (InputMethodManager) etView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(etView, 0);
	}

	/**
	 * 设置点击短信输入框时获取焦点
	 *
	 * @param layout
	 */
	private void setInputTouchListener(final PhoneLoginLayout layout) {
		// Returns false so the EditText still handles the touch itself (cursor placement,
		// keyboard); the listener only makes sure focus moves to the code field.
		layout.getSmsCodeInput().getEditText().setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				layout.getSmsCodeInput().getEditText().requestFocus();
				return false;
			}
		});
	}

	// 处理登录页传来的事件（UC账号或第三方登录）
	private void onThirdPartyLoginEvent(EventData param) {
		// A missing login-type key gives -1, which does nothing. Type 0 switches pages. Types 301
		// to 303 look up a fixed account key; when that key is not in the map, nothing happens.
		int state = (Integer) param.get(ThirdPartyLoginView.KEY_LOGIN_TYPE, Integer.valueOf(-1));
		ThirdPartyAccount account = null;
		switch (state) {
			case 0:
				switchToUcLogin();
				break;
			case 301:
				account = ThirdPartyManager.accounts.get("qq");
				break;
			case 302:
				account = ThirdPartyManager.accounts.get("alipay");
				break;
			case 303:
				account = ThirdPartyManager.accounts.get("taobao");
				break;
			default:
				break;
		}

		if (account != null) {
			loginWithThirdParty(account);
		}
	}

	// 有ticket的历史用户使用ticket登录，验证码框显示****
	private void applyTicket(String ticket) {
		// A null or empty ticket means SMS mode, an empty code field and an editable code input.
		// Any ticket means ticket mode, the "****" mask and a locked code input.
		boolean isEmpty = StringUtil.isEmpty(ticket);
		loginType = isEmpty ? LOGIN_TYPE_SMS : LOGIN_TYPE_TICKET;
		String password = isEmpty ? "" : "****";
		getStyle().passwordField.setValue(password);
		getStyle().smsCodeEnabled.setValue(isEmpty);
	}

	/**
	 * The format check and the network call both run on a new thread; later view work is sent
	 * through the handler. Result codes: success starts the countdown; 12 and 13 after a captcha
	 * refresh the image; 13, 21 and 23 without a captcha open the captcha dialog; 20, 22 and 24
	 * show the server text; any other code shows the server message.
	 */
	private void sendSmsCode(final String phoneNo, final String captcha) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean success = isPhoneNumber(phoneNo);

				if (!success) {
					AssetsProvider.showToast("请输入正确的手机号码");
					return;
				}

				handler.sendEmptyMessage(MSG_SHOW);

				ApiResponse response = LoginController.sendSmsCode(phoneNo, captcha);
				LoginPointModel pageStatInfo = getPageInfo();
				if (pageStatInfo != null) {
					Statistics.record(pageStatInfo.sendPoint, response);
				}

				// Success: cancels any open captcha, then waits 300 ms on the handler before
				// starting the resend countdown and moving focus and the keyboard to the code
				// field. The current view is checked inside the delayed task, because it may have
				// changed during the wait.
				boolean result = response.isSuccess();
				if (result) {
					EventTracker.track("LW_SMS_SEND_SUCC");
					handler.sendEmptyMessage(MSG_RESET);

					CaptchaController.cancelCaptcha();
					AssetsProvider.showToast("验证码短信已发送，请注意查收");
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (currentView instanceof PhoneLoginLayout) {
								PhoneLoginLayout layout = ((PhoneLoginLayout) currentView);
								layout.startSmsCountdown();
								// 焦点移到验证码框并弹出软键盘
								PhoneLoginController.this.showSoftKeyboard(layout.getSmsCodeInput().getEditText());
							}
						}
					}, 300L);
					// Value 1 means this send came from the captcha dialog, which had hidden the
					// login view, so the view is brought back.
					if (smsCodeRetryType == 1) {
						PhoneLoginController.this.restoreView();
					}
				} else {
					EventTracker.track("LW_SMS_SEND_FAIL");
					handler.sendEmptyMessage(MSG_RESET);
					// Failure of a send that already carried an image captcha; the codes are
					// sorted exactly as in the login error handler.
					if (StringUtil.isNotEmpty(captcha)) { // 带图片验证码的重试
						if (response.getCode() != 12 && response.getCode() != 13 && response.getCode() != -3 && response.getCode() != -5) {
							CaptchaController.cancelCaptcha();
							PhoneLoginController.this.restoreView();
						} else if (response.getCode() == 12 || response.getCode() == 13) {
							handler.sendEmptyMessage(MSG_RESET);
							handler.post(new Runnable() {
								@Override
								public void run() {
									CaptchaController.refreshCaptcha(phoneNo, null);
								}
							});
						}
					} else if (response.getCode() == 13) {
						// 需要输入图片验证码
						handler.sendEmptyMessage(MSG_RESET);
						// First captcha demand for sending. The view is hidden and the dialog
						// opens. Confirm (id 1) records the retry type and sends again with the
						// typed image value; cancel (id 2) restores the view.
						hideView();
						LoginCaptchaDialog.show(CaptchaScene.SendSmsCode, activity, phoneNo, new Callback<String>() {
							@Override
							public void callback(Integer mid, String imgValue) {
								switch (mid) {
									case 1:
										smsCodeRetryType = mid;
										sendSmsCode(phoneNo, imgValue);
										break;
									case 2:
										PhoneLoginController.this.restoreView();
										break;
									default:
										break;
								}
							}
						});
					}
					// Codes 20, 22 and 24 show the server message. 21 and 23 open the same captcha
					// dialog flow as 13 above. Any other code, 13 included, shows the server
					// message.
					if (response.getCode() != 20 && response.getCode() != 22 && response.getCode() != 24) {
						if (response.getCode() != 21 && response.getCode() != 23) {
							AssetsProvider.showToast(response != null ? response.getMessage() : "发送失败!");
						} else {
							handler.sendEmptyMessage(MSG_RESET);
							hideView();
							LoginCaptchaDialog.show(CaptchaScene.SendSmsCode, activity, phoneNo, new Callback<String>() {
								@Override
								public void callback(Integer mid, String imgValue) {
									switch (mid) {
										case 1:
											smsCodeRetryType = mid;
											sendSmsCode(phoneNo, imgValue);
											break;
										case 2:
											PhoneLoginController.this.restoreView();
											break;
										default:
											break;
									}
								}
							});
						}
					} else {
						AssetsProvider.showToast(response != null ? response.getMessage() : "请求短信验证码过于频繁，请稍后再试");
					}
				}
			}
		}).start();
	}

	/**
	 * 短信验证码登录，useImgWar 为 true 时先弹出图片验证码
	 *
	 * @param username
	 * @param password
	 * @param useImgWar
	 */
	private void smsLogin(final String username, final String password, final boolean useImgWar) {
		// Checks the phone format and that a code was entered before sending MSG_SHOW. Both
		// request paths use login type 3, saveAccount and phoneLogin true, and origin 0. They
		// differ only in captcha and captchaRequired, which loginCallback.onError reads to pick
		// its retry handling.
		if (!isPhoneNumber(username)) { // 不是标准的11位手机号
			AssetsProvider.showToast("请输入正确的手机号码");
			return;
		}
		if (StringUtil.isEmpty(password)) { // 验证码为空
			AssetsProvider.showToast("请输入短信验证码");
			return;
		}
		handler.sendEmptyMessage(MSG_SHOW);

		Callback<String> callback = new Callback<String>() {
			@Override
			public void callback(Integer mid, String imgValue) {
				switch (mid) {
					case 1:
						// 带图片验证码重新请求登录
						handler.sendEmptyMessage(MSG_SHOW);
						LoginCallbackHolder retryParams = new LoginCallbackHolder();
						retryParams.setAccount(username);
						retryParams.setLoginType(3);
						retryParams.setSmsCode(password);
						retryParams.setSaveAccount(true);
						retryParams.setPhoneLogin(true);
						retryParams.setCaptcha(imgValue);
						retryParams.setOrigin(0);
						retryParams.setCaptchaRequired(true);
						LoginExecutor.login(retryParams, loginCallback);
						break;
					case 2:
						PhoneLoginController.this.restoreView();
						break;
					default:
						break;
				}
			}
		};
		// With useImgWar, no request is sent yet. MSG_RESET follows the MSG_SHOW above, the view
		// is hidden, and the captcha dialog's confirm builds the request with captchaRequired
		// true.
		if (useImgWar) {
			handler.sendEmptyMessage(MSG_RESET);
			hideView();
			LoginCaptchaDialog.show(CaptchaScene.SmsCodeLogin, activity, username, callback);
		} else {
			LoginCallbackHolder callbackHolder = new LoginCallbackHolder();
			callbackHolder.setAccount(username);
			callbackHolder.setLoginType(3);
			callbackHolder.setSmsCode(password);
			callbackHolder.setSaveAccount(true);
			callbackHolder.setPhoneLogin(true);
			callbackHolder.setCaptcha(null); // 无验证码
			callbackHolder.setOrigin(0);
			callbackHolder.setCaptchaRequired(false);
			LoginExecutor.login(callbackHolder, loginCallback);
		}
	}

	/**
	 * 使用已保存的ticket登录，useImgWar 为 true 时先弹出图片验证码
	 *
	 * @param username
	 * @param useImgWar
	 */
	private void ticketLogin(final String username, final boolean useImgWar) {
		// The password field must be non-empty (normally the "****" mask set by applyTicket), but
		// the request sends the ticket read from the phone account store for this number. Without
		// a stored ticket, this falls back to requesting a new SMS code when smsCodeSwitch is on.
		if (!isPhoneNumber(username)) { // 不是标准的11位手机号
			AssetsProvider.showToast("请输入正确的手机号码");
			return;
		}
		final String password = getStyle().passwordField.getValue().toString();
		if (StringUtil.isEmpty(password)) {
			AssetsProvider.showToast("请输入短信验证码");
			return;
		} else {
			final String ticket = AccountCache.getPhoneStore().getTicket(username);
			if (StringUtil.isNotEmpty(ticket)) {
				handler.sendEmptyMessage(MSG_SHOW);

				Callback<String> callback = new Callback<String>() {
					@Override
					public void callback(Integer mid, String imgValue) {
						switch (mid) {
							case 1:
								// 带图片验证码重新请求登录
								handler.sendEmptyMessage(MSG_SHOW);
								LoginCallbackHolder retryParams = new LoginCallbackHolder();
								retryParams.setAccount(username);
								retryParams.setLoginType(3);
								retryParams.setTicket(ticket);
								retryParams.setSaveAccount(true);
								retryParams.setPhoneLogin(true);
								retryParams.setCaptcha(imgValue);
								retryParams.setCaptchaRequired(true);
								retryParams.setOrigin(0);
								LoginExecutor.login(retryParams, loginCallback);
								break;

							case 2:
								PhoneLoginController.this.restoreView();
								break;
							default:
								break;
						}
					}
				};
				if (useImgWar) {
					handler.sendEmptyMessage(MSG_RESET);
					hideView();
					LoginCaptchaDialog.show(CaptchaScene.TicketLogin, activity, username, callback);

				} else {
					LoginCallbackHolder callbackHolder = new LoginCallbackHolder();
					callbackHolder.setAccount(username);
					callbackHolder.setLoginType(3);
					callbackHolder.setTicket(ticket);
					callbackHolder.setSaveAccount(true);
					callbackHolder.setPhoneLogin(true);
					callbackHolder.setCaptcha(null); // 无验证码
					callbackHolder.setCaptchaRequired(false);
					callbackHolder.setOrigin(0);
					LoginExecutor.login(callbackHolder, loginCallback);
				}
			} else {

				Preconditions.check(false, "手机号登录需要处理Ticket为空的情况");
				// 没有ticket时改走发送短信验证码
				boolean smsCodeSwitch = SwitchConfig.isEnabled("smsCodeSwitch");
				SdkLogger.logDebug(TAG, "ticketLogin", "smsCodeSwitch：" + smsCodeSwitch);
				if (!smsCodeSwitch) { // 当前短信登录开关为关
					AssetsProvider.showToast("很抱歉，手机号登录暂不可用");
				} else {
					if (currentView instanceof PhoneLoginLayout) {
						// The fallback send uses the number read from the current layout, not the
						// username argument, and only when the current view is a PhoneLoginLayout.
						sendSmsCode(((PhoneLoginLayout) currentView).getUsername(), "");
					}
				}
			}
		}
	}

	// 验证电话格式
	private boolean isPhoneNumber(String phone) {
		if (StringUtil.isEmpty(phone)) {
			return false;
		}
		// matches() requires the whole string to be 11 digits: a leading 1, a second digit from
		// the class (4 is not in it), then nine more digits. "13812345678" passes, "14012345678"
		// fails on the second digit, and a 10-digit "1381234567" fails on length. Empty or null
		// input returns false before the regex runs.
		Pattern pattern = Pattern.compile("[1][123356789]\\d{9}");
		return pattern.matcher(phone).matches();
	}

	/**
	 * True when either SMS login or one-key login is enabled; false only when both switches are
	 * off.
	 */
	public static boolean isAllowPhoneLogin() {
		boolean allowed;
		if (!PhoneLoginSwitch.isSmsLoginEnabled() && !PhoneLoginSwitch.isOneKeyLoginEnabled()) {
			allowed = false;
		} else {
			allowed = true;
		}
		SdkLogger.logDebug(TAG, "isAllowPhoneLogin", "result:" + allowed);
		return allowed;
	}

	// 用最近一个手机账号填充输入框
	private void refreshAccountList() {
		// Only the first entry of the phone store list fills the form; with no entries, both phone
		// and ticket become "". The history arrow is visible exactly when at least one record
		// exists.
		ArrayList list = AccountCache.getPhoneStore().getAccounts();
		LoginAccountRecord account;
		String phone;
		String ticket;
		if (list != null && list.size() > 0 && (account = (LoginAccountRecord) list.get(0)) != null) {
			phone = account.getAccount();
			ticket = account.getTicket();
		} else {
			ticket = "";
			phone = "";
		}
		getStyle().accountField.setValue(phone);
		applyTicket(ticket);
		boolean hasHistory = list != null && list.size() > 0;
		getStyle().accountArrow.setValue(Integer.valueOf(hasHistory ? View.VISIBLE : View.GONE));
	}

	// 监听的事件
	@Override
	public boolean forwardEvent(int id, EventData bundle) {
		// Maps view event ids to actions: 25 log in, 34 quick-login page, third-party type event,
		// 93 send code, 95 agreement, 96 history, 97 one-key, 98 force SMS mode. It always returns
		// false, whatever the id.
		switch (id) {
			case 25:
				doLogin();
				break;
			case 34:
				switchToQuickLogin();
				break;
			case ThirdPartyLoginView.EVENT_LOGIN_TYPE: // 第三方登录事件
				onThirdPartyLoginEvent(bundle);
				break;
			case 93:
				sendSmsClickListener.onClick(null);
				break;
			case 95:
				onAgreementClicked();
				break;
			case 96:
				showHistoryDialog();
				break;
			case 97:
				oneKeyLogin();
				break;
			case 98:
				loginType = LOGIN_TYPE_SMS;
				break;
			default:
				break;
		}
		return false;
	}

	@Override
	public synchronized boolean show() {
		// Calls the superclass show first so currentView exists before the notice loads. It
		// returns true whatever the superclass returned.
		super.show();
		if (currentView instanceof PhoneLoginLayout) {
			PhoneLoginLayout layout = (PhoneLoginLayout) currentView;
			layout.loadNotice();
		}
		SdkLogger.logStatNoUpload("lw.mobi.login.pv", "", "");
		return true;
	}

	public boolean onUnhandledEvent(int id, EventData bundle) {
		Preconditions.check(false, "这里暂不做任何事情");
		return false;
	}

	@Override
	protected BaseConfig getConfig() {
		// Returns the base config directly. Unlike the other builders, it does not resolve text
		// keys or call resolutionAdapt_dp2px.
		return createLoginConfig();
	}

	// 密码快速登录页的配置
	protected PhoneLoginLayoutConfig createPwQuickLoginConfig() {
		// Starts from a full base config and overlays the password quick-login JSON. Without that
		// JSON, the bottom tips row is hidden and the height ends at the third-party row: 224 + 24
		// + getCode() with the base defaults. Keys are resolved afterwards, and dp2px runs last so
		// every margin set above is still in dp when it is converted.
		PhoneLoginLayoutConfig result = createLoginConfig();

		PhoneLoginLayoutConfig object = null;
		if (pwQuickConfigCache == null) {
			SdkLogger.logDebug(TAG, "initPwQuickLoginConfig", "使用配置文件数据:" + phonePwQuickLoginConfigPath);
			pwQuickConfigCache = loadJsonConfig(phonePwQuickLoginConfigPath);
		}
		if (pwQuickConfigCache != null) {
			object = (PhoneLoginLayoutConfig) result.parseJson(pwQuickConfigCache, result);
		}
		if (pwQuickConfigCache == null || object == null) {
			/* 重置高度 */
			result.bottomTipsConfig.visibile = false;
			result.height = result.thirdPartyConfig.topMargin + result.thirdPartyConfig.height + getCode();

		}

		/* 控件提示文字 */
		result.titleConfig.text = buildTitleText(result);
		result.usernameInputWidgetConf.inputEditTextConfig.hint = LoginWidgetManager.getString(result.usernameInputWidgetConf.inputEditTextConfig.hint);
		result.inputSmsCodeWidgetConfig.inputEditTextConfig.hint = LoginWidgetManager.getString(result.inputSmsCodeWidgetConfig.inputEditTextConfig.hint);
		result.inputSmsCodeWidgetConfig.rightButtonConfig.text = LoginWidgetManager.getString(result.inputSmsCodeWidgetConfig.rightButtonConfig.text);
		result.regButtonConfig.text = LoginWidgetManager.getString(result.regButtonConfig.text);
		result.loginButtonConfig.text = LoginWidgetManager.getString(result.loginButtonConfig.text);
		result.thirdPartyConfig.captionConfig.text = LoginWidgetManager.getString(result.thirdPartyConfig.captionConfig.text);
		result.thirdPartyConfig.switchTipConfig.text = LoginWidgetManager.getString(result.thirdPartyConfig.switchTipConfig.text);
		result.bottomTipsConfig.text = LoginWidgetManager.getString(result.bottomTipsConfig.text);

		/* 公共转换 */
		result.resolutionAdapt_dp2px();

		return result;
	}

	// 密码一键登录页的配置
	protected PhoneLoginLayoutConfig createPwOneKeyLoginConfig() {
		// Same overlay-then-fallback sequence as the quick variant. The register text may hold
		// "main+sub": when split gives exactly two resolved parts, the sub text goes on a new line
		// in smaller grey type; otherwise the text is left as it was.
		PhoneLoginLayoutConfig result = createLoginConfig();

		PhoneLoginLayoutConfig pwOneKeyObject = null;
		if (pwOneKeyConfigCache == null) {
			SdkLogger.logDebug(TAG, "initPwOneKeyLoginConfig", "使用配置文件数据:" + phonePwOneKeyLoginConfigPath);
			pwOneKeyConfigCache = loadJsonConfig(phonePwOneKeyLoginConfigPath);
		}
		if (pwOneKeyConfigCache != null) {
			pwOneKeyObject = (PhoneLoginLayoutConfig) result.parseJson(pwOneKeyConfigCache, result);
		}

		if (pwOneKeyConfigCache == null || pwOneKeyObject == null) {
			/* 重置高度 */
			result.bottomTipsConfig.visibile = false;
			result.height = result.thirdPartyConfig.topMargin + result.thirdPartyConfig.height + getCode();
		}

		/* 控件提示文字 */
		result.titleConfig.text = buildTitleText(result);
		result.usernameInputWidgetConf.inputEditTextConfig.hint = LoginWidgetManager.getString(result.usernameInputWidgetConf.inputEditTextConfig.hint);
		result.inputSmsCodeWidgetConfig.inputEditTextConfig.hint = LoginWidgetManager.getString(result.inputSmsCodeWidgetConfig.inputEditTextConfig.hint);
		result.inputSmsCodeWidgetConfig.rightButtonConfig.text = LoginWidgetManager.getString(result.inputSmsCodeWidgetConfig.rightButtonConfig.text);
		// 注册按钮文本为 "主文本+副文本"，副文本换行小字显示
		String[] regText = result.regButtonConfig.text.split("\\+");
		regText = LoginWidgetManager.getStrings(regText);
		if (regText.length == 2) {
			result.regButtonConfig.text = String.format("%s<br/><small><small><font color='#8b8b8b'>%s</font></small></small>", regText[0], regText[1]);
		}
		result.loginButtonConfig.text = LoginWidgetManager.getString(result.loginButtonConfig.text);
		result.thirdPartyConfig.captionConfig.text = LoginWidgetManager.getString(result.thirdPartyConfig.captionConfig.text);
		result.thirdPartyConfig.switchTipConfig.text = LoginWidgetManager.getString(result.thirdPartyConfig.switchTipConfig.text);
		result.bottomTipsConfig.text = LoginWidgetManager.getString(result.bottomTipsConfig.text);

		/* 公共转换 */
		result.resolutionAdapt_dp2px();

		return result;
	}

	// 登录出错时展示的手机号登录页配置
	protected PhoneLoginLayoutConfig createErrorLoginConfig() {
		// Fallback inserts a red tips row under the title line and moves every row down. Tips: 48
		// + 1 + 10 = 59. Username: 59 + 16 + 8 = 83. SMS: 83 + 44 + 1 = 128. Buttons: 128 + 44 +
		// 14 = 186. Third-party: 186 + 44 + 15 = 245. Height: 245 + 24 + getCode(), with bottom
		// tips hidden.
		PhoneLoginLayoutConfig result = createLoginConfig();

		PhoneLoginLayoutConfig object = null;
		if (errorConfigCache == null) {
			SdkLogger.logDebug(TAG, "initErrorLoginConfig", "使用配置文件数据:" + phoneErrorLoginConfigPath);
			errorConfigCache = loadJsonConfig(phoneErrorLoginConfigPath);
		}
		if (errorConfigCache != null) {
			object = (PhoneLoginLayoutConfig) result.parseJson(errorConfigCache, result);
		}

		if (errorConfigCache == null || object == null) {
			/* 提示信息 */
			result.tipsConfig.visibile = true;
			result.tipsConfig.height = 16;
			result.tipsConfig.width = 300;
			result.tipsConfig.leftMargin = 10;
			result.tipsConfig.topMargin = result.titleLineConfig.topMargin + result.titleLineConfig.height + 10;
			result.tipsConfig.textColor = "#ff4343";
			result.tipsConfig.textSize = 12;
			result.tipsConfig.icon = "icon_resent.png";
			result.tipsConfig.iconDirection = 0;
			result.tipsConfig.iconPadding = 5;
			result.usernameInputWidgetConf.topMargin = result.tipsConfig.topMargin + result.tipsConfig.height + 8;
			result.inputSmsCodeWidgetConfig.inputEditTextConfig.enabled = true;
			result.inputSmsCodeWidgetConfig.inputEditTextConfig.inputType = 2L;
			result.inputSmsCodeWidgetConfig.topMargin = result.usernameInputWidgetConf.topMargin + result.usernameInputWidgetConf.height + 1;
			result.regButtonConfig.topMargin = result.inputSmsCodeWidgetConfig.topMargin + result.inputSmsCodeWidgetConfig.height + 14;
			result.loginButtonConfig.topMargin = result.regButtonConfig.topMargin;
			result.thirdPartyConfig.topMargin = result.regButtonConfig.topMargin + result.regButtonConfig.height + 15;
			/* 重置高度 */
			result.height = result.thirdPartyConfig.topMargin + result.thirdPartyConfig.height + getCode();
			result.bottomTipsConfig.visibile = false;
		}

		result.tipsConfig.text = LoginWidgetManager.getString(result.tipsConfig.text);
		result.titleConfig.text = buildTitleText(result);
		result.usernameInputWidgetConf.inputEditTextConfig.hint = LoginWidgetManager.getString(result.usernameInputWidgetConf.inputEditTextConfig.hint);
		result.inputSmsCodeWidgetConfig.inputEditTextConfig.hint = LoginWidgetManager.getString(result.inputSmsCodeWidgetConfig.inputEditTextConfig.hint);
		result.inputSmsCodeWidgetConfig.rightButtonConfig.text = LoginWidgetManager.getString(result.inputSmsCodeWidgetConfig.rightButtonConfig.text);
		result.regButtonConfig.text = LoginWidgetManager.getString(result.regButtonConfig.text);
		result.loginButtonConfig.text = LoginWidgetManager.getString(result.loginButtonConfig.text);
		result.thirdPartyConfig.captionConfig.text = LoginWidgetManager.getString(result.thirdPartyConfig.captionConfig.text);
		result.thirdPartyConfig.switchTipConfig.text = LoginWidgetManager.getString(result.thirdPartyConfig.switchTipConfig.text);
		result.bottomTipsConfig.text = LoginWidgetManager.getString(result.bottomTipsConfig.text);

		/* 公共转换 */
		result.resolutionAdapt_dp2px();

		return result;
	}

	// 手机号一键登录页的配置
	protected PhoneLoginLayoutConfig createOneKeyLoginConfig() {
		// Fallback hides both inputs, the register button, the notice and third-party rows, and
		// turns the login button into a 60-high row at 59. Bottom tips then sit at 59 + 60 + 15 =
		// 134, and the height is 134 + 16 + 15 = 165, with a fixed 15 instead of getCode().
		PhoneLoginLayoutConfig result = createLoginConfig();

		PhoneLoginLayoutConfig object = null;
		if (oneKeyConfigCache == null) {
			SdkLogger.logDebug(TAG, "oneKeyLoginConfig", "使用配置文件数据:" + phoneOneKeyLoginConfigPath);
			oneKeyConfigCache = loadJsonConfig(phoneOneKeyLoginConfigPath);
		}
		if (oneKeyConfigCache != null) {
			object = (PhoneLoginLayoutConfig) result.parseJson(oneKeyConfigCache, result);
		}
		if (oneKeyConfigCache == null || object == null) {
			/* 输入控件 */
			result.titleHintsConfig.visibile = false;
			result.titleLineConfig.visibile = true;
			result.usernameInputWidgetConf.visibile = false;
			result.inputSmsCodeWidgetConfig.visibile = false;
			/* 提示信息 */
			result.tipsConfig.visibile = false;
			result.loginButtonConfig.width = 300;
			result.loginButtonConfig.height = 60;
			result.loginButtonConfig.bgNormalPath = "input_bg.9.png";
			result.loginButtonConfig.bgFocusPath = "input_bg.9.png";
			result.loginButtonConfig.textSize = 16;
			result.loginButtonConfig.icon = "icon_enter.png";
			result.loginButtonConfig.iconDirection = 0;
			result.loginButtonConfig.topMargin = result.titleLineConfig.topMargin + result.titleLineConfig.height + 10;
			result.loginButtonConfig.rightPadding = 10;
			result.loginButtonConfig.leftPadding = 10;
			result.loginButtonConfig.iconPadding = 10;
			result.loginButtonConfig.textColor = "#333333";
			result.loginButtonConfig.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

			// 注册按钮
			result.regButtonConfig.visibile = false;

			// 结尾
			result.bottomTipsConfig.height = 16;
			result.bottomTipsConfig.width = 300;
			result.bottomTipsConfig.rightMargin = 15;
			result.bottomTipsConfig.topMargin = result.loginButtonConfig.topMargin + result.loginButtonConfig.height + 15;
			result.bottomTipsConfig.bottomMargin = 15;
			result.bottomTipsConfig.textColor = "#a0a0a0";
			result.bottomTipsConfig.textPressColor = "#ffffff";
			result.bottomTipsConfig.bgNormalPath = "";
			result.bottomTipsConfig.bgFocusPath = "";
			result.bottomTipsConfig.icon = "";
			result.bottomTipsConfig.textSize = 12;
			/* 重置高度 */
			result.height = result.bottomTipsConfig.topMargin + result.bottomTipsConfig.height + 15;

			result.noticeConfig.visibile = false;
			result.thirdPartyConfig.visibile = false;

			result.regButtonConfig.text = "quick_reg";
			result.titleConfig.text = "phone_title";
		}

		// Zero padding for the bottom tips applies whether the layout came from JSON or from the
		// fallback.
		result.bottomTipsConfig.rightPadding = 0;
		result.bottomTipsConfig.leftPadding = 0;

		/* 控件提示文字 */
		result.titleConfig.text = String.format("<font color='#a0a0a0'>|</font>&nbsp %s", LoginWidgetManager.getString(result.titleConfig.text));
		result.bottomTipsConfig.text = LoginWidgetManager.getString(result.bottomTipsConfig.text);

		// 一键登录按钮的文本为 "主文本+副文本"，分两行设置不同样式
		String[] arr = result.loginButtonConfig.text.split("\\+");
		if (arr.length == 2) {
			String str1 = LoginWidgetManager.getString(arr[0]);
			String str2 = LoginWidgetManager.getString(arr[1]);
			String str = str1 + "\n" + str2;
			RichTextBuilder richTextBuilder = new RichTextBuilder(str);
			richTextBuilder.setStyle(0, str1.length(), 1, "#333333");
			richTextBuilder.setStyle(0, str1.length(), 2, "16");
			richTextBuilder.setStyle(str1.length() + 1, str.length(), 1, "#999999");
			richTextBuilder.setStyle(str1.length() + 1, str.length(), 2, "12");
			result.loginButtonConfig.text = richTextBuilder.build();
		}

		/* 公共转换 */
		result.resolutionAdapt_dp2px();

		return result;
	}

	protected PhoneLoginLayoutConfig createHistoryLoginConfig() {
		// Fallback: the register button is hidden, the third-party row switches to paging mode,
		// and the username arrow is shown for the history dialog; the height is rebuilt from the
		// bottom tips row.
		PhoneLoginLayoutConfig result = createLoginConfig();

		PhoneLoginLayoutConfig object = null;
		if (historyConfigCache == null) {
			SdkLogger.logDebug(TAG, "initHistoryConfig", "使用配置文件数据:" + phoneHistoryLoginConfigPath);
			historyConfigCache = loadJsonConfig(phoneHistoryLoginConfigPath);
		}
		if (historyConfigCache != null) {
			SdkLogger.logDebug(TAG, "initHistoryConfig", "使用配置文件数据:" + phoneHistoryLoginConfigPath);
			object = (PhoneLoginLayoutConfig) result.parseJson(historyConfigCache, result);
		}
		if (historyConfigCache == null || object == null) {
			SdkLogger.logDebug(TAG, "initHistoryConfig", "使用默认配置");

			// 取消注册
			result.regButtonConfig.visibile = false;
			result.loginButtonConfig.text = "login";
			result.inputSmsCodeWidgetConfig.inputEditTextConfig.enabled = true;
			result.thirdPartyConfig.isSwitch = true;
			result.thirdPartyConfig.switchTipConfig.visibile = true;
			result.usernameInputWidgetConf.rightButtonConfig.visibile = true;
			/* 重置高度 */
			result.height = result.bottomTipsConfig.topMargin + result.bottomTipsConfig.height + getCode();
		}

		result.titleConfig.text = buildTitleText(result);
		result.usernameInputWidgetConf.inputEditTextConfig.hint = LoginWidgetManager.getString(result.usernameInputWidgetConf.inputEditTextConfig.hint);
		result.inputSmsCodeWidgetConfig.inputEditTextConfig.hint = LoginWidgetManager.getString(result.inputSmsCodeWidgetConfig.inputEditTextConfig.hint);
		result.inputSmsCodeWidgetConfig.rightButtonConfig.text = LoginWidgetManager.getString(result.inputSmsCodeWidgetConfig.rightButtonConfig.text);
		result.regButtonConfig.text = LoginWidgetManager.getString(result.regButtonConfig.text);
		result.loginButtonConfig.text = LoginWidgetManager.getString(result.loginButtonConfig.text);
		result.thirdPartyConfig.captionConfig.text = LoginWidgetManager.getString(result.thirdPartyConfig.captionConfig.text);
		result.thirdPartyConfig.switchTipConfig.text = LoginWidgetManager.getString(result.thirdPartyConfig.switchTipConfig.text);
		result.bottomTipsConfig.text = LoginWidgetManager.getString(result.bottomTipsConfig.text);

		/* 公共转换 */
		result.resolutionAdapt_dp2px();

		return result;
	}

	@Override
	protected BaseDialogLayout createView(int layoutCode) {
		BaseLoginView result;
		switch (layoutCode) {
			case 105:
				result = new QuickLoginView(this.activity, this);
				break;
			case 107:
				result = new UcLoginView(this.activity, this);
				break;
			default:
				result = new PhoneLoginView(this.activity, this);
				break;
		}

		refreshAccountList(); // 设置列表中的账号
		result.setType(layoutCode); // 设置当前视图对应的布局编号
		return result;
	}

	/**
	 * Does nothing when no view is showing. For accounts other than the special-cased one the
	 * listener is null.
	 */
	protected void loginWithThirdParty(ThirdPartyAccount account) {
		SdkLogger.logDebug(TAG, "initConfig", account.getName() + " Icon has been clicked");
		String code = account.getName().toLowerCase();
		if (currentView != null) {
			ActionListener<Integer> listener = buildQqLoginCallback(code);
			ThirdPartyAccountManager.login(activity, account, currentView.getLayoutType(), listener);
		}
	}

	// 只有QQ登录需要回调，其他第三方返回 null
	private ActionListener<Integer> buildQqLoginCallback(String code) {
		// Only the special-cased name gets a listener. Item 301 of the login type bar is disabled
		// while that login runs and re-enabled on any callback. On success this path always opens
		// widget 60, unlike the icon path inside createLoginConfig, which picks 61 from layout
		// 105.
		ActionListener<Integer> listener = null;
		if (currentView != null && code.equals("qq")) {
			getStyle().loginTypeBar.setItemEnabled(301, false);
			currentView.setVisibility(View.INVISIBLE);
			// QQ登录回调
			listener = new ActionListener<Integer>() {
				@Override
				public void onAction(Integer msgId, Object param) {
					getStyle().loginTypeBar.setItemEnabled(301, true);
					switch (msgId) {
						case 0: // 登录成功
							PhoneLoginController.this.currentView.setVisibility(View.VISIBLE);
							// 处理QQ匹配UC帐号逻辑
							if (param instanceof LoginHistoryEntry) {
								LoginHistoryEntry historyEntry = (LoginHistoryEntry) param;
								String ucName = "";
								if (historyEntry != null) {
									ucName = historyEntry.getUcName();
									if (StringUtil.isBlank(ucName)) {
										ucName = "" + historyEntry.getUcid();
									}
								}

								PhoneLoginController.this.hideView();
								// 进入登录页的时候不填充上一个用户的username
								SdkConfig.defaultAccount = "";

								AbsLoginWidgetCtrl ctrl = LoginWidgetManager.getWidget(60, PhoneLoginController.this.activity);
								ctrl.show();
								UCLoginLayoutController tmp = ((UCLoginLayoutController) ctrl);
								tmp.setUsername(ucName);
								UserRecord userRecord = AccountCache.getUcStore().findUser(ucName);
								if (userRecord != null && StringUtil.isNotEmpty(userRecord.getPassword())) {
									tmp.setRememberPassword(true);
									tmp.setPassword(userRecord.getPassword());
								} else {
									tmp.setRememberPassword(false);
									tmp.setPassword("");
								}
								PhoneLoginController.this.clearStack();
							}
							break;
						case 1: // 登录失败/退出登录
							PhoneLoginController.this.hideView();
							PhoneLoginController.this.clearStack();
							SdkConfig.thirdPartyLoginActive = false;
							break;
						default:
							break;
					}
				}
			};
		}
		return listener;
	}

	// 短信登录开关打开时切到快速登录，否则切到UC账号登录
	private int getOtherLoginLayout() {
		// Uses layout 105 when smsCodeSwitch is on and 61 otherwise.
		return SwitchConfig.isEnabled("smsCodeSwitch") ? 105 : 61;
	}

	// 一键登录
	private void oneKeyLogin() {
		// Hides the view and shows a loading dialog while the one-key check runs. Code 1 reuses
		// loginCallback.onSuccess with an empty holder. Any other code shows "message,tip(code)",
		// for example "X,<tip>(5)" for code 5, then opens widget 100 and clears the stack.
		hideView();
		LoadingDialog.show(activity, LoginWidgetManager.getString("checking_tel"));
		PhoneQuickLoginCtrl.startQuickLogin(new Callback<ApiResponse>() {
			@Override
			public void callback(Integer message, ApiResponse response) {
				handler.sendEmptyMessage(MSG_RESET);
				switch (response.getCode()) {
					case 1: // 登录成功
						loginCallback.onSuccess(response, new LoginCallbackHolder());
						break;
					default: {
						// 登录失败，提示后回到手机号登录页
						String title = response.getMessage();
						int errorCode = response.getCode();
						title = String.format("%s," + LoginWidgetManager.getString("error_tips_to_phonelogin") + "(%d)", title, Integer.valueOf(errorCode));
						AssetsProvider.showToast(title);
						LoginWidgetManager.getWidget(100, activity).show();
						PhoneLoginController.this.clearStack();
						break;
					}
				}
			}
		});
	}

	// 手机号输入框右侧按钮 点击事件：显示历史账号
	private void showHistoryDialog() {
		// The isShowing guard stops a second show from stacking the dialog. The filter key comes
		// from the phone layout when that is the current view, otherwise from the shared account
		// field.
		if (historyDialog.isShowing) {
			SdkLogger.logDebug(TAG, "setInputRightButtonListener", "对话框已显示");
		} else {
			String key = "";
			if (currentView instanceof PhoneLoginLayout) {
				key = ((PhoneLoginLayout) currentView).getUsername();
			} else {
				key = getStyle().accountField.getValue().toString();
			}
			historyDialog.show(key);
		}
	}

	/**
	 * 按当前登录类型执行ticket登录或短信验证码登录
	 */
	private void doLogin() {
		// Ticket mode reads the number only, because ticketLogin reads the password field itself.
		// SMS mode passes the typed code. Any other value fails the Preconditions check and sends
		// nothing.
		AccountState style = getStyle();
		String username = style.accountField.getValue().toString();
		switch (loginType) {
			case LOGIN_TYPE_TICKET:
				ticketLogin(username, false);
				break;
			case LOGIN_TYPE_SMS:
				String password = style.passwordField.getValue().toString();
				smsLogin(username, password, false);
				break;
			default:
				Preconditions.check(false, "哪来这种手机号登录类型：" + loginType);
				break;
		}
	}

	/**
	 * 切换到UC登录页
	 */
	private void switchToUcLogin() {
		// Bar item 0 is disabled during the switch and re-enabled at the end, even when no view is
		// showing. The target is 61 or 64 from layout 105, otherwise 60 or 63; the higher code
		// applies when the stored account count exceeds maxUcAccountNum (default 99). For example,
		// 100 stored accounts outside layout 105 give 63.
		SdkLogger.logDebug(TAG, "switchToUcLogin", "UC Icon has been clicked");
		getStyle().loginTypeBar.setItemEnabled(0, false);
		if (currentView != null) {
			PhoneLoginController.this.hideView();
			// 进入登录页的时候不填充上一个用户的username
			SdkConfig.defaultAccount = "";

			boolean isQuickLayout = getType() == 105;
			int layoutType;
			// UC账号数是否超过上限
			boolean isAccountLimitReached = AccountCache.getUcStore().getAccountCount() > RemoteConfig.getInstance().getInt("maxUcAccountNum", 99);
			if (isQuickLayout) {
				layoutType = isAccountLimitReached ? 64 : 61;
			} else {
				layoutType = isAccountLimitReached ? 63 : 60;
			}
			LoginWidgetManager.getWidget(layoutType, PhoneLoginController.this.activity).show();
			SdkLogger.logStatNoUpload("lw.uc.login.page.b", "", "");

			PhoneLoginController.this.clearStack();
			WidgetHelper.recordSwitch(getType(), layoutType);
		}
		getStyle().loginTypeBar.setItemEnabled(0, true);
	}

	/**
	 * 切换到快速登录页
	 */
	private void switchToQuickLogin() {
		// Opens widget 105 and then clears this controller's stack; no other page state is
		// changed.
		LoginWidgetManager.getWidget(105, activity).show();
		clearStack();
	}

}
