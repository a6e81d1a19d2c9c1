/*
 * Drives the dialog where a user who has just logged in completes the account by setting a login
 * name, a password, or both. The work runs in a fixed order. setLoginResult stores the server
 * response and derives the shared static state: pendingFlags, ucid, nickname, passwordLevel and
 * qqLoginState. loadType(8) then fills the dialog from that state. The submit listener checks the
 * pending fields and sends one request on a worker thread. On success it writes the new name and
 * password to the local account caches, reports through resultCallback, and closes the dialog on
 * the UI thread. All of this state is static, so every instance shares it.
 */
package cn.uc.gamesdk.core.account.widget.controller;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import cn.uc.gamesdk.core.account.thirdparty.ThirdPartyAccount;
import cn.uc.gamesdk.core.account.thirdparty.ThirdPartyAccountManager;
import cn.uc.gamesdk.core.account.widget.config.InitLoginInfoLayoutConfig;
import cn.uc.gamesdk.core.account.widget.login.InitLoginInfoLayout;
import cn.uc.gamesdk.core.ui.LoadingDialog;
import cn.uc.gamesdk.core.widget.config.BaseConfig;
import cn.uc.gamesdk.core.widget.shape.BaseDialogLayout;
import cn.uc.gamesdk.lib.login.LoginCallbackHolder;
import cn.uc.gamesdk.lib.common.Callback;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.model.account.LoginHistoryEntry;
import cn.uc.gamesdk.lib.model.account.UserRecord;
import cn.uc.gamesdk.lib.cache.AccountCache;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.net.request.LoginRequest;
import cn.uc.gamesdk.lib.util.AssetsProvider;
import cn.uc.gamesdk.lib.util.security.CryptoUtils;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 完善账号信息界面
 */
public class InitLoginInfoController extends AbsLoginWidgetCtrl {
	private static final String LOG_TAG = "InitLoginInfoLayoutCtrl";
	// 需要出popup窗的登录结果
	private static ApiResponse loginResult;

	// 回调结果
	private static LoginCallbackHolder loginCallbackHolder;
	// 回调监听器
	private static ResultCallback resultCallback;

	/**
	 * Password strength levels. NONE means no valid password is known. LOW, NORMAL and HIGH count
	 * how many of three character classes appear (digits, letters, symbols).
	 */
	private static enum SecureLevel {
		NONE, LOW, NORMAL, HIGH;

		public static SecureLevel fromName(String name) {
			// Enum.valueOf throws IllegalArgumentException for an unknown name and
			// NullPointerException for null, so callers must pass an exact constant name such as
			// "HIGH".
			return Enum.valueOf(SecureLevel.class, name);
		}
	}

	// 需要填写的状态标志位
	private static int FLAG_USERNAME = 0x01, FLAG_PASSWORD = 0x02;
	// 待录入的项目
	private static int pendingFlags = 0x00;

	// 用户的UCID
	private static long ucid = 0;
	// 用户的QQ昵称
	private static String nickname = "玩家", inputUsername, inputPassword;
	// 用户当前的密码安全级别
	private static SecureLevel passwordLevel = SecureLevel.NONE;
	// 用户的QQ账号登录状态
	private static int qqLoginState = 0;


	/**
	 * 构建完善账号信息界面的配置对象
	 */
	private InitLoginInfoLayoutConfig buildLayoutConfig() {
		// getConfig in this class builds a new InitLoginInfoLayoutConfig on every call, so the
		// cast holds and resolutionAdapt always works on a fresh object that no other layout
		// shares.
		InitLoginInfoLayoutConfig config = (InitLoginInfoLayoutConfig) getConfig();

		config.resolutionAdapt();

		return config;
	}

	/**
	 * 获取当前的view
	 */
	private InitLoginInfoLayout getInputWidget() {
		// Returns null before any view is created, or while currentView holds another layout. Most
		// helpers below check for null before touching the widget.
		if (currentView instanceof InitLoginInfoLayout) {
			return (InitLoginInfoLayout) currentView;
		}
		return null;
	}

	/**
	 * 刷新输入界面状态
	 */
	private void refreshInputWidget() {
		// Clears any alarm shown by an earlier validation error. It is called on a retry click, on
		// a focus change, and just before a request is sent.
		if (getInputWidget() != null) {
			getInputWidget().hideAlarm();
		}
	}

	/**
	 * 是否需要弹出完善账号信息界面(登录成功后才调用)
	 */
	public static boolean needToPop(ApiResponse loginResult) {
		// Decides from the login response alone whether to show this dialog. For example, data
		// {"needPop":1,"loginName":"","passwordSecureLevel":2} with no account under the key "qq"
		// gives qqLoginState 0 and an empty name, so the result is true. The same data with
		// passwordSecureLevel 2 and a non-empty loginName gives false.
		boolean needPop = false;
		SdkLogger.debug(LOG_TAG, "isNeedToPop", "判断是否需要设置用户名及密码:"
				+ (loginResult != null ? loginResult.getRawResponse() : null));
		if (loginResult != null && loginResult.isSuccess()) {
			try {
				// A null or non-JSONObject payload throws here. The catch below absorbs the
				// exception and the method returns false.
				JSONObject obj = (JSONObject) loginResult.getData();
				if (obj.optInt("needPop") == 1) {
					ThirdPartyAccount acc = ThirdPartyAccountManager
							.getAccount("qq");
					// This writes the shared static qqLoginState as a side effect, so calling
					// needToPop also changes the state that later checks read.
					qqLoginState = 0;
					if (acc != null) {
						qqLoginState = acc.getLoginState();
					}
					// The dialog is needed when the name is missing and the "qq" account state is
					// 0, or when the password level is explicitly 0. An absent passwordSecureLevel
					// key never triggers the dialog by itself.
					if ((StringUtil.isEmpty(obj.optString("loginName")) && qqLoginState == 0)
							|| (obj.has("passwordSecureLevel") && obj
									.optInt("passwordSecureLevel") == 0)) {
						SdkLogger.debug(LOG_TAG, "isNeedToPop", "需要设置用户名及密码");
						needPop = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				SdkLogger.warn(LOG_TAG, "isNeedToPop",
						"处理用户登录信息时出错:" + e.getMessage());
			}
		}
		return needPop;
	}

	/**
	 * 根据登录结果初始化需要完善的信息
	 */
	private static void resetLoginState() {
		// Clears the pending flags and both inputs first, so an empty, null or failed response
		// leaves nothing pending and the submit click sends nothing.
		pendingFlags = 0x00;
		inputUsername = null;
		inputPassword = null;

		qqLoginState = 0;
		ThirdPartyAccount acc = ThirdPartyAccountManager
				.getAccount("qq");
		if (acc != null) {
			qqLoginState = acc.getLoginState();
		}

		if (loginResult != null && loginResult.isSuccess()) {
			try {
				JSONObject obj = (JSONObject) loginResult.getData();
				// optLong returns 0 when the key is absent, so ucid falls back to 0 and is not
				// left over from an earlier response.
				ucid = obj.optLong("ucid");
				// nickname is only overwritten when a non-empty value arrives, so otherwise it
				// keeps its earlier value, which starts as the default.
				if (StringUtil.isNotEmpty(obj.optString("qqNickName"))) {
					nickname = obj.optString("qqNickName");
				}

				if (obj.optInt("needPop") == 1) {
					// The name becomes pending when the "qq" state is not 1 and loginName is
					// empty. Otherwise the server's name is kept and shown read-only. Example:
					// state 1 with loginName "" sets inputUsername to "" and leaves FLAG_USERNAME
					// clear.
					if ((qqLoginState != 1)
							&& (StringUtil.isEmpty(obj.optString("loginName")))) {
						pendingFlags |= FLAG_USERNAME;
					} else {
						inputUsername = obj.optString("loginName", "");
					}
					// Without this key the password is never pending and passwordLevel stays NONE,
					// because setLoginResult resets it before calling this method.
					if (obj.has("passwordSecureLevel")) {
						int secureLevel = obj.optInt("passwordSecureLevel");
						if (secureLevel == 0) {
							pendingFlags |= FLAG_PASSWORD;
						} else {
							inputPassword = "123456789";
							// Levels outside 1 to 3 leave passwordLevel unchanged while still
							// marking the password as set.
							if (secureLevel == 1) {
								passwordLevel = SecureLevel.LOW;
							} else if (secureLevel == 2) {
								passwordLevel = SecureLevel.NORMAL;
							} else if (secureLevel == 3) {
								passwordLevel = SecureLevel.HIGH;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				SdkLogger.warn(LOG_TAG, "handleLoginResponse",
						"处理用户登录信息时出错:" + e.getMessage());
			}
		}
	}

	/**
	 * 默认构造函数
	 */
	public InitLoginInfoController(Activity context,
			Callback<Activity> callback) {
		super(context, callback);
	}

	/**
	 * 检查密码强度
	 */
	private SecureLevel checkPasswordStrength(String password, boolean showError) {
		// Returns NONE for any password that the submit path must reject. Examples: "abc123" has
		// digits and letters, so levels is 2 and the result is NORMAL; "a b" contains a space and
		// gives NONE; a password with a character outside the allowed set gives NONE and an alarm
		// at once. When showError is false, as it is while the user types, no alarm is shown.
		SecureLevel result = SecureLevel.NONE;
		String hint = "";
		// check密码是否合法
		if (StringUtil.isEmpty(password)) {
			hint = "密码不能为空";
			result = SecureLevel.NONE;
		} else if (StringUtil.containsSpace(password)) {
			hint = "密码不能含有空格";
			result = SecureLevel.NONE;
		} else {
			// 密码长度不能超过100
			if (password.length() > 100) {
				// Only the hint is set here. The level below is still computed and returned, so a
				// password over 100 characters shows an alarm but is not rejected.
				hint = "密码长度不能超过100位";
			}
			int levels = 0;
			// These patterns are compiled on every call, which means on every edit through the
			// text watcher.
			Pattern intPat = Pattern.compile("[0-9]");
			Pattern stringPat = Pattern.compile("[a-zA-Z]");
			Pattern othPat = Pattern
					.compile("[!\"#$%&'()*+,-./:;<=>?@\\^_`{|}~\\[\\]]");
			Pattern othIllegalPat = Pattern
					.compile("[^0-9a-zA-Z!\"#$%&'()*+,-./:;<=>?@\\^_`{|}~\\[\\]]");
			// The illegal set is the negation of the digit, letter and symbol classes. It returns
			// early and shows its own alarm, skipping the hint handling at the end.
			Matcher ma = othIllegalPat.matcher(password);
			if (ma.find()) {
				if (showError) {
					showError("密码包含有非法字符");
				}
				return SecureLevel.NONE;
			}
			// Each class adds at most one level, however many matching characters there are.
			// "aaa111" scores 2, the same as "a1".
			ma = intPat.matcher(password);
			if (ma.find()) {
				levels++;
			}
			ma = stringPat.matcher(password);
			if (ma.find()) {
				levels++;
			}
			ma = othPat.matcher(password);
			if (ma.find()) {
				levels++;
			}
			// A count of 1, 2 or 3 maps directly to LOW, NORMAL or HIGH. For example, "Ab1!"
			// matches all three classes and gives HIGH.
			switch (levels) {
			case 1:
				result = SecureLevel.LOW;
				break;
			case 2:
				result = SecureLevel.NORMAL;
				break;
			case 3:
				result = SecureLevel.HIGH;
				break;
			default:
				hint = "密码包含有非法字符";
				result = passwordLevel;
				break;
			}
		}
		// The hint is shown only when the caller asked for errors and a hint was set.
		if (showError && StringUtil.isNotEmpty(hint)) {
			showError(hint);
		}
		return result;
	}

	/**
	 * 用户登录成功的结果给界面赋初始值
	 */
	private void initInputWidgets(InitLoginInfoLayout widget) {
		// 输入用户相关信息
		ThirdPartyAccount acc = ThirdPartyAccountManager
				.getAccount("qq");
		// Reads the "qq" account state again, so qqLoginState can differ from the value
		// resetLoginState saw. The icon and username checks below use this fresh value.
		if (acc != null) {
			qqLoginState = acc.getLoginState();
			// 有qq账号，设置输入框的提示语
			widget.setLoginNameHint(acc.getLoginNameHint());
			// The hints come from the "qq" account and are only applied when that account exists.
			// Otherwise the hints from the layout config remain.
			widget.setPasswordHint(acc.getPasswordHint());
			SdkLogger.debug(LOG_TAG, "initInputWidgets", "设置输入框的提示语");
		}
		// 用户UCID
		widget.setUcid(String.valueOf(ucid));
		// 用户昵称
		widget.setAccountName(nickname);
		// 密码安全级别
		updateSafetyLevel(passwordLevel);
		// 已有密码时，显示已设置
		if (passwordLevel != SecureLevel.NONE) {
			// 显示已设置
			getInputWidget().setPasswordTextAndColor("已设置", "#a7a7a7");
			// 结束加载状态
			setWidgetLoading(false);
		}
		// 刷新qq icon
		if (qqLoginState == 1) {
			// The icon is shown only for state exactly 1. Any other value, including 0 and unknown
			// states, hides it.
			widget.setQqIconVisible(true);
		} else {
			widget.setQqIconVisible(false);
		}

		// The name field is filled and locked only when the name is not pending and a name is
		// known. A pending name, or a known name that is empty, leaves the field blank and
		// editable.
		if ((pendingFlags & FLAG_USERNAME) != FLAG_USERNAME
				&& StringUtil.isNotEmpty(inputUsername)) {
			widget.setLoginNameTextEnabled(inputUsername, false);
		} else {
			widget.setLoginNameTextEnabled("", true);
		}
	}

	/**
	 * 设置widget状态(加载状态)
	 */
	private void setWidgetLoading(boolean loading) {
		// loading true disables the password field, and false enables it again. It is a no-op when
		// no view exists.
		if (getInputWidget() != null) {
			getInputWidget().setPasswordEnabled(!loading);
		}
	}

	/**
	 * 更新安全级别指示器
	 */
	private void updateSafetyLevel(SecureLevel level) {
		// Maps each level to a label, a color and an indicator image. NONE, or any other value,
		// blanks the label and clears the image.
		if (getInputWidget() != null) {
			InitLoginInfoLayout widget = getInputWidget();
			if (level == SecureLevel.LOW) {
				widget.setPasswordTextAndColor("危险", "#ff5927");
				widget.setIndicatorImage("safe_1.png");
			} else if (level == SecureLevel.NORMAL) {
				widget.setPasswordTextAndColor("一般", "#ff8800");
				widget.setIndicatorImage("safe_2.png");
			} else if (level == SecureLevel.HIGH) {
				widget.setPasswordTextAndColor("安全", "#1ac269");
				widget.setIndicatorImage("safe_3.png");
			} else {
				widget.setPasswordTextAndColor("", "#ffffff");
				widget.setIndicatorImage("");
			}
		}
	}

	/**
	 * 显示错误信息
	 */
	private void showError(String errorMessage) {
		// Empty messages are ignored, so a passing check never shows a blank alarm.
		if (getInputWidget() != null && StringUtil.isNotEmpty(errorMessage)) {
			getInputWidget().showAlarm(errorMessage);
		}
	}

	/**
	 * 是否合法的用户名
	 */
	private boolean checkUsername(String username) {
		// A "qq" state of 1 accepts any name, even an empty one. Otherwise the name must be
		// non-empty, contain no space and be at most 100 characters. Example: "ab c" fails with
		// the space hint.
		boolean isLegalUsername = false;
		String hint = "";
		if (InitLoginInfoController.qqLoginState == 1) {
			isLegalUsername = true;
		} else {
			if (StringUtil.isEmpty(username)) {
				hint = "用户名不能为空";
			} else if (StringUtil.containsSpace(username)) {
				hint = "用户名不能含有空格";
			} else if (username.length() > 100) {
				hint = "用户名长度不能超过100位";
			} else {
				isLegalUsername = true;
			}
		}
		if (!isLegalUsername) {
			showError(hint);
		}
		return isLegalUsername;
	}

	/**
	 * 设置登录结果回调的监听者
	 */
	public static void setResultCallback(ResultCallback callback) {
		// Static, so one listener serves every controller instance. It must be set before a
		// submit, or results are dropped silently.
		resultCallback = callback;
	}

	/**
	 * 设置只用于登录的回调参数
	 */
	public static void setLoginCallbackHolder(LoginCallbackHolder holder) {
		// This holder is passed back unchanged to resultCallback on both success and error.
		loginCallbackHolder = holder;
	}

	/**
	 * 设置登录返回结果
	 */
	public static void setLoginResult(ApiResponse result) {
		// Must run before the view is created and loaded, because initInputWidgets reads the state
		// derived here. passwordLevel is reset first since resetLoginState only sets it when the
		// response carries a level.
		loginResult = result;
		
		// 根据结果初始化设置项信息
		passwordLevel = SecureLevel.NONE;
		resetLoginState();
	}

	/**
	 * popup窗提供点击进入游戏的监听者
	 */
	private View.OnClickListener actionButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Validation runs in order, name first and then password. Any failure returns before a
			// request exists, so no network call is made and the dialog stays open.
			try {
				LoginRequest request = new LoginRequest();
				
				// 封装用户名
				if ((pendingFlags & FLAG_USERNAME) == FLAG_USERNAME) {
					// The cast assumes currentView is this dialog's layout. A ClassCastException
					// would fall through to the catch at the end of onClick.
					inputUsername = ((InitLoginInfoLayout) currentView).getLoginName();
					// 检查用户名是否非法
					if (!checkUsername(inputUsername)) {
						return;
					}
					request.setLoginName(inputUsername);
					SdkLogger.debug(LOG_TAG, "actionButtonClickListener", "需要设置用户名");
				}
				
				// 封装密码
				if ((pendingFlags & FLAG_PASSWORD) == FLAG_PASSWORD) {
					inputPassword = ((InitLoginInfoLayout) currentView).getPassword();
					// 检查密码是否非法
					if (checkPasswordStrength(inputPassword, true) == SecureLevel.NONE) {
						return;
					}
					// Only the encrypted form goes into the request. The plain text stays in
					// inputPassword so that local records can be encrypted again after success.
					request.setPassword(CryptoUtils.encrypt(1, inputPassword));
					SdkLogger.debug(LOG_TAG, "actionButtonClickListener", "需要设置密码");
				}
				
				request.setCommonParam(SdkConfig.commonParam);
				
				// With nothing pending, the click builds a request but sends nothing and leaves
				// the dialog open.
				if (pendingFlags != 0) {
					refreshInputWidget();
					// The loading dialog is shown on the calling UI thread before the worker
					// starts. The worker hides it through UiHandler.
					LoadingDialog.show(SdkConfig.context);
					// 进入游戏，完善用户账号信息
					new Thread(new Runnable() {
						public void run() {
							boolean success = false;
							SdkLogger.debug(
									LOG_TAG,
									"actionButtonClick",
									"开始发起修改用户信息请求,"
											+ "当前用户为:" + SdkConfig.currentUserName);
							// A blocking network call, which is why it runs on this worker thread
							// and not the UI thread.
							ApiResponse resp = ApiClient.request(
									"ucid.account.initLoginNameAndPassword",
									request, "core_4.3.1");
							if (resp.isSuccess()) {
								success = true;
								// 账号信息完善成功（修改成功）后，更新信息到本地
								UserRecord qqRecord = new UserRecord();
								// Only a newly chosen name is added to the qq history. Otherwise
								// the local record is keyed by the ucid string.
								if ((pendingFlags & FLAG_USERNAME) == FLAG_USERNAME) {
									// 用户名设置成功，保存到qq记录列表中
									LoginHistoryEntry entry = new LoginHistoryEntry();
									entry.setLoginName(inputUsername);
									entry.setUcid(SdkConfig.ucid);
									entry.setGameId(SdkConfig.gameParams.getGameId());
									boolean saved = AccountCache.getQqHistoryDao().saveRecord(entry);
									SdkLogger.debug(LOG_TAG,
											"actionButtonClickListener",
											"完善信息成功后，更新记录到 qq_history "
													+ (saved ? "成功" : "失败"));
									qqRecord.setLoginName(inputUsername);
								} else {
									qqRecord.setLoginName(String.valueOf(SdkConfig.ucid));
								}
								// 设置了密码时，更新本地的账号记录
								if ((pendingFlags & FLAG_PASSWORD) == FLAG_PASSWORD) {
									// Local account records change only when a password was set. A
									// name-only change updates the qq history and nothing else.
									try {
										qqRecord.setLoggedIn(false);
										// 设置游戏id
										qqRecord.setGameId(SdkConfig.gameParams.getGameId());
										// 更新登录时间为当前时间
										qqRecord.setLoginTime(System.currentTimeMillis());
										qqRecord.setSessionData(SdkConfig.sessionData);
										qqRecord.setPassword(
												CryptoUtils.encrypt(1, inputPassword));
										// inputUsername is non-empty either when it was typed or
										// when it was prefilled from loginName, so the current
										// user can be renamed to the same name.
										if (StringUtil.isNotEmpty(inputUsername)) {
											SdkConfig.currentAccount = inputUsername;
											// 更新当前用户
											SdkConfig.currentUserName = inputUsername;
										}
										// 先更新sdcard中的记录，再更新data中的记录
										boolean addOk = AccountCache
												.getUcidHistoryDao().updateRecord(String.valueOf(SdkConfig.ucid), qqRecord,
														1);
										SdkLogger.debug(
												LOG_TAG,
												"actionButtonClickListener",
												"sd->db,更新 "
														+ qqRecord.getLoginName()
														+ " 记录到ucid_history时"
														+ (addOk ? "成功" : "失败"));
										// The ucid_game name is updated only when the matching
										// ucid_history update succeeded and a name is known.
										if (addOk && StringUtil.isNotEmpty(inputUsername)) {
											// 更新sdcard中的ucid_game记录
											boolean updateOk = AccountCache
													.getUcidGameDao().updateLoginName(
															String.valueOf(SdkConfig.ucid),
															inputUsername,
															1);
											SdkLogger.debug(LOG_TAG,
											"actionButtonClickListener",
											"sd->db,更新 "
													+ qqRecord.getLoginName()
													+ " 记录到ucid_game时"
													+ (updateOk ? "成功" : "失败"));
										}
										
										// The same record is written again with the other store
										// argument. The second write runs even if the first
										// failed.
										addOk = AccountCache
												.getUcidHistoryDao().updateRecord(String.valueOf(SdkConfig.ucid), qqRecord,
														0);
										SdkLogger.debug(
												LOG_TAG,
												"actionButtonClickListener",
												"data->db,更新 "
														+ qqRecord.getLoginName()
														+ " 记录到ucid_history时"
														+ (addOk ? "成功" : "失败"));
										if (addOk && StringUtil.isNotEmpty(inputUsername)) {
											// 更新data中的ucid_game记录
											boolean updateOk = AccountCache
													.getUcidGameDao().updateLoginName(
														String.valueOf(SdkConfig.ucid),
														inputUsername,
														0);
											SdkLogger.debug(LOG_TAG,
												"actionButtonClickListener",
												"data->db,更新 "
														+ qqRecord.getLoginName()
														+ " 记录到ucid_game时"
														+ (updateOk ? "成功" : "失败"));
										}
									} catch (Exception e) {
										e.printStackTrace();
										SdkLogger.warn(LOG_TAG,
											"actionButtonClickListener",
											"添加记录到ucid_history时失败："
													+ e.getMessage());
									}
								}
							} else {
								// These codes are counted as success, so the dialog closes and
								// onSuccess fires, but the server message is still shown below.
								if (resp.getCode() == 160
										|| resp.getCode() == 161
										|| resp.getCode() == 162
										|| resp.getCode() == 164
										|| resp.getCode() == 165) {
									success = true;
								}
								AssetsProvider
										.showMessage(StringUtil.isNotEmpty(resp.getMessage()) ? resp
												.getMessage() : "设置用户名或密码错误");
							}
							// Both callbacks run on this worker thread, not the UI thread. If no
							// listener is set, the result is only logged.
							if (resultCallback != null) {
								if (success) {
									resultCallback.onSuccess(resp,
											loginCallbackHolder);
								} else {
									resultCallback.onError(resp,
											loginCallbackHolder);
								}
							}
							// Copied into a final local so the posted Runnable can read it.
							final boolean s = success;
							// View changes must happen on the UI thread. On failure, only the
							// loading dialog is removed, and the form stays open for another try.
							SdkConfig.UiHandler.post(new Runnable() {
								public void run() {
									LoadingDialog.hide();
									LoadingDialog.release();
									if (s) {
										hideView();
										clearStack();
									}
								}
							});
						}
					}).start();
				}
			} catch (Exception e) {
				// Only catches errors before the worker starts. Exceptions inside the thread are
				// not caught here.
				SdkLogger.error(LOG_TAG, "点击进入游戏",
						"设置用户信息出错:" + e.getMessage(), e);
			}
		}
	};

	
	/**
	 * 输入框监听者
	 */
	private TextWatcher inputTextWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		// Each edit recomputes the shared passwordLevel without showing alarms and updates the
		// indicator, so the bar follows what the user types.
		public void afterTextChanged(Editable s) {
			// check密码是否合法，并更新密码指示器
			passwordLevel = checkPasswordStrength(s.toString(), false);
			updateSafetyLevel(passwordLevel);
		}
	};
	
	
	/**
	 * 完善信息界面重试监听者
	 */
	private View.OnClickListener retryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 刷新输入界面状态
			refreshInputWidget();
		}
	};

	/**
	 * 输入框焦点监听者
	 */
	private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// 刷新输入界面状态
			refreshInputWidget();
		}
	};
	
	@Override
	public BaseDialogLayout createView(int type) {
		// Each call builds a new layout with a fresh config and its listeners.
		return createInitLoginInfoLayout(type);
	}

	@Override
	public AbsLoginWidgetCtrl loadType(int type) {
		// The base loadType runs first, so currentView exists before the fields are filled. Only
		// type 8 gets the initial values from the login result.
		super.loadType(type);
		if (8 == type) {
			initInputWidgets((InitLoginInfoLayout) currentView);// 完善信息界面的处理，赋上初始值。
		}
		return this;
	}

	

	/**
	 * 屏蔽返回键
	 */
	@Override
	protected boolean handleBack(int keyCode, KeyEvent event) {
		// Returns true for the back key and false for every other key.
		return KeyEvent.KEYCODE_BACK == keyCode;
	}

	/**
	 * 构建界面配置
	 */
	@Override
	protected BaseConfig getConfig() {

		// ************************************************************************//
		// 界面尺寸配置
		// ************************************************************************//
		InitLoginInfoLayoutConfig initLoginInfoLayoutConfig = new InitLoginInfoLayoutConfig(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
				445, 390, "", "popup_bg.9.png");

		// logo配置
		initLoginInfoLayoutConfig.logoImageViewConfig.bgNormalPath = "logo.png";
		initLoginInfoLayoutConfig.logoImageViewConfig.height = 45;
		initLoginInfoLayoutConfig.logoImageViewConfig.width = 80;
		initLoginInfoLayoutConfig.logoImageViewConfig.leftMargin = 24;
		initLoginInfoLayoutConfig.logoImageViewConfig.topMargin = 24;
		initLoginInfoLayoutConfig.logoImageViewConfig.src = "logo.png";

		// 标题配置
		initLoginInfoLayoutConfig.titleConfig.height = 45;
		initLoginInfoLayoutConfig.titleConfig.width = 100;
		initLoginInfoLayoutConfig.titleConfig.leftMargin = 115;
		initLoginInfoLayoutConfig.titleConfig.topMargin = 33;
		initLoginInfoLayoutConfig.titleConfig.textColor = "#ffffff";
		initLoginInfoLayoutConfig.titleConfig.textSize = 24;
		initLoginInfoLayoutConfig.titleConfig.text = "<font color='#a0a0a0'>|</font> 完善账号信息";
		// 提示语配置
		initLoginInfoLayoutConfig.titleHintsConfig.visibile = true;
		initLoginInfoLayoutConfig.titleHintsConfig.height = 35;
		initLoginInfoLayoutConfig.titleHintsConfig.width = 410;
		initLoginInfoLayoutConfig.titleHintsConfig.topMargin = 75;
		initLoginInfoLayoutConfig.titleHintsConfig.leftPadding = 20;
		initLoginInfoLayoutConfig.titleHintsConfig.textColor = "#a0a0a0";
		initLoginInfoLayoutConfig.titleHintsConfig.textSize = 18;
		initLoginInfoLayoutConfig.titleHintsConfig.text = "亲爱的<font color='#ffffff'>ALEX</font>，请完善以下账号信息。";
		initLoginInfoLayoutConfig.titleHintsConfig.bgNormalPath = "tips_bg.9.png";
		// UC账号
		initLoginInfoLayoutConfig.ucidInputWidgetConfig.height = 60;
		initLoginInfoLayoutConfig.ucidInputWidgetConfig.width = 410;
		initLoginInfoLayoutConfig.ucidInputWidgetConfig.topMargin = 119;
		initLoginInfoLayoutConfig.ucidInputWidgetConfig.bgColor = "#ffffff";
		initLoginInfoLayoutConfig.ucidInputWidgetConfig.bgNormalPath = "input_bg.9.png";
		initLoginInfoLayoutConfig.ucidInputWidgetConfig.bgFocusPath = "input_bg.9.png";
		// 右按钮
		initLoginInfoLayoutConfig.ucidInputWidgetConfig.rightButtonConfig.visibile = false;
		// 输入区域
		initLoginInfoLayoutConfig.ucidInputWidgetConfig.inputEditTextConfig.height = 60;
		initLoginInfoLayoutConfig.ucidInputWidgetConfig.inputEditTextConfig.width = 150;
		initLoginInfoLayoutConfig.ucidInputWidgetConfig.inputEditTextConfig.textColor = "#000000";
		initLoginInfoLayoutConfig.ucidInputWidgetConfig.inputEditTextConfig.textSize = 24;
		initLoginInfoLayoutConfig.ucidInputWidgetConfig.inputEditTextConfig.leftMargin = 5;
		initLoginInfoLayoutConfig.ucidInputWidgetConfig.inputEditTextConfig.bgColor = "#66ffffff";
		initLoginInfoLayoutConfig.ucidInputWidgetConfig.inputEditTextConfig.hintTextColor = "#a7a7a7";
		// 右侧标签
		initLoginInfoLayoutConfig.ucidInputWidgetConfig.rightLabelTextViewConfig.visibile = false;
		// 标签
		initLoginInfoLayoutConfig.ucidInputWidgetConfig.labelTextViewConfig.visibile = true;
		initLoginInfoLayoutConfig.ucidInputWidgetConfig.labelTextViewConfig.height = 60;
		initLoginInfoLayoutConfig.ucidInputWidgetConfig.labelTextViewConfig.width = 100;
		initLoginInfoLayoutConfig.ucidInputWidgetConfig.labelTextViewConfig.leftMargin = 20;
		initLoginInfoLayoutConfig.ucidInputWidgetConfig.labelTextViewConfig.textColor = "#888888";
		initLoginInfoLayoutConfig.ucidInputWidgetConfig.labelTextViewConfig.textSize = 24;
		initLoginInfoLayoutConfig.ucidInputWidgetConfig.labelTextViewConfig.text = "UC账号";

		// 用户名框
		initLoginInfoLayoutConfig.loginNameInputWidgetConf.height = 60;
		initLoginInfoLayoutConfig.loginNameInputWidgetConf.width = 410;
		initLoginInfoLayoutConfig.loginNameInputWidgetConf.topMargin = 0;
		initLoginInfoLayoutConfig.loginNameInputWidgetConf.bgColor = "#ffffff";
		initLoginInfoLayoutConfig.loginNameInputWidgetConf.bgNormalPath = "input_bg.9.png";
		initLoginInfoLayoutConfig.loginNameInputWidgetConf.bgFocusPath = "input_bg.9.png";
		// 右按钮
		initLoginInfoLayoutConfig.loginNameInputWidgetConf.rightButtonConfig.visibile = false;
		// 输入区域
		initLoginInfoLayoutConfig.loginNameInputWidgetConf.inputEditTextConfig.height = 60;
		initLoginInfoLayoutConfig.loginNameInputWidgetConf.inputEditTextConfig.width = 100;
		initLoginInfoLayoutConfig.loginNameInputWidgetConf.inputEditTextConfig.textColor = "#ff5927";
		initLoginInfoLayoutConfig.loginNameInputWidgetConf.inputEditTextConfig.textSize = 24;
		initLoginInfoLayoutConfig.loginNameInputWidgetConf.inputEditTextConfig.leftMargin = 5;
		initLoginInfoLayoutConfig.loginNameInputWidgetConf.inputEditTextConfig.bgColor = "#66ffffff";
		initLoginInfoLayoutConfig.loginNameInputWidgetConf.inputEditTextConfig.hint = "4-16位字母、数字";
		initLoginInfoLayoutConfig.loginNameInputWidgetConf.inputEditTextConfig.hintTextColor = "#a7a7a7";
		// 右侧标签
		initLoginInfoLayoutConfig.loginNameInputWidgetConf.rightLabelTextViewConfig.visibile = false;
		// 标签
		initLoginInfoLayoutConfig.loginNameInputWidgetConf.labelTextViewConfig.visibile = true;
		initLoginInfoLayoutConfig.loginNameInputWidgetConf.labelTextViewConfig.height = 60;
		initLoginInfoLayoutConfig.loginNameInputWidgetConf.labelTextViewConfig.width = 100;
		initLoginInfoLayoutConfig.loginNameInputWidgetConf.labelTextViewConfig.leftMargin = 20;
		initLoginInfoLayoutConfig.loginNameInputWidgetConf.labelTextViewConfig.rightMargin = 0;
		initLoginInfoLayoutConfig.loginNameInputWidgetConf.labelTextViewConfig.textColor = "#888888";
		initLoginInfoLayoutConfig.loginNameInputWidgetConf.labelTextViewConfig.textSize = 24;
		initLoginInfoLayoutConfig.loginNameInputWidgetConf.labelTextViewConfig.text = "用户名";

		// 密码框
		initLoginInfoLayoutConfig.passwordInputWidgetConf.height = 60;
		initLoginInfoLayoutConfig.passwordInputWidgetConf.width = 410;
		initLoginInfoLayoutConfig.passwordInputWidgetConf.topMargin = 0;
		initLoginInfoLayoutConfig.passwordInputWidgetConf.bgColor = "#ffffff";
		initLoginInfoLayoutConfig.passwordInputWidgetConf.bgNormalPath = "input_bg.9.png";
		initLoginInfoLayoutConfig.passwordInputWidgetConf.bgFocusPath = "input_bg.9.png";

		// 输入区域
		initLoginInfoLayoutConfig.passwordInputWidgetConf.inputEditTextConfig.height = 60;
		initLoginInfoLayoutConfig.passwordInputWidgetConf.inputEditTextConfig.width = 100;
		initLoginInfoLayoutConfig.passwordInputWidgetConf.inputEditTextConfig.textColor = "#000000";
		initLoginInfoLayoutConfig.passwordInputWidgetConf.inputEditTextConfig.textSize = 24;
		initLoginInfoLayoutConfig.passwordInputWidgetConf.inputEditTextConfig.leftMargin = 5;
		initLoginInfoLayoutConfig.passwordInputWidgetConf.inputEditTextConfig.bgColor = "#66ffffff";
		initLoginInfoLayoutConfig.passwordInputWidgetConf.inputEditTextConfig.hint = "6-20位字符";
		initLoginInfoLayoutConfig.passwordInputWidgetConf.inputEditTextConfig.hintTextColor = "#a7a7a7";
		// 129 is TYPE_CLASS_TEXT (1) combined with TYPE_TEXT_VARIATION_PASSWORD (128), so the
		// field masks what is typed.
		initLoginInfoLayoutConfig.passwordInputWidgetConf.inputEditTextConfig.inputType = 129L;
		// 右按钮
		initLoginInfoLayoutConfig.passwordInputWidgetConf.rightButtonConfig.visibile = false;
		// 右侧标签
		initLoginInfoLayoutConfig.passwordInputWidgetConf.rightLabelTextViewConfig.visibile = false;
		// 标签
		initLoginInfoLayoutConfig.passwordInputWidgetConf.labelTextViewConfig.visibile = true;
		initLoginInfoLayoutConfig.passwordInputWidgetConf.labelTextViewConfig.height = 60;
		initLoginInfoLayoutConfig.passwordInputWidgetConf.labelTextViewConfig.width = 100;
		initLoginInfoLayoutConfig.passwordInputWidgetConf.labelTextViewConfig.leftMargin = 20;
		initLoginInfoLayoutConfig.passwordInputWidgetConf.labelTextViewConfig.rightMargin = 0;
		initLoginInfoLayoutConfig.passwordInputWidgetConf.labelTextViewConfig.textColor = "#888888";
		initLoginInfoLayoutConfig.passwordInputWidgetConf.labelTextViewConfig.textSize = 24;
		initLoginInfoLayoutConfig.passwordInputWidgetConf.labelTextViewConfig.text = "密码";

		// 右侧标签
		initLoginInfoLayoutConfig.passwordInputWidgetConf.rightLabelTextViewConfig.visibile = true;
		// The visibile flag set just above overrides the false set earlier for this same label, so
		// the label is shown. updateSafetyLevel later writes the level text into it.
		initLoginInfoLayoutConfig.passwordInputWidgetConf.rightLabelTextViewConfig.height = 60;
		initLoginInfoLayoutConfig.passwordInputWidgetConf.rightLabelTextViewConfig.width = 40;
		initLoginInfoLayoutConfig.passwordInputWidgetConf.rightLabelTextViewConfig.rightMargin = 20;
		initLoginInfoLayoutConfig.passwordInputWidgetConf.rightLabelTextViewConfig.leftMargin = 20;
		initLoginInfoLayoutConfig.passwordInputWidgetConf.rightLabelTextViewConfig.textColor = "#ffffff";
		initLoginInfoLayoutConfig.passwordInputWidgetConf.rightLabelTextViewConfig.textSize = 18;
		initLoginInfoLayoutConfig.passwordInputWidgetConf.rightLabelTextViewConfig.text = "";

		// 提示信息
		initLoginInfoLayoutConfig.alarmConfig.visibile = true;
		initLoginInfoLayoutConfig.alarmConfig.height = 30;
		initLoginInfoLayoutConfig.alarmConfig.width = 410;
		initLoginInfoLayoutConfig.alarmConfig.topMargin = 285;
		initLoginInfoLayoutConfig.alarmConfig.leftPadding = 20;
		initLoginInfoLayoutConfig.alarmConfig.textColor = "#ffffff";
		initLoginInfoLayoutConfig.alarmConfig.textSize = 18;
		initLoginInfoLayoutConfig.alarmConfig.text = "用户名已经被使用，请重新输入";

		// 安全信息
		initLoginInfoLayoutConfig.indicatorConfig.src = "";
		initLoginInfoLayoutConfig.indicatorConfig.width = 406;
		initLoginInfoLayoutConfig.indicatorConfig.height = 6;
		initLoginInfoLayoutConfig.indicatorConfig.bottomMargin = 2;

		// The tips area is hidden. Errors appear through the alarm area configured above.
		initLoginInfoLayoutConfig.tipsConfig.visibile = false;

		// 进入游戏
		initLoginInfoLayoutConfig.buttonConfig.width = 415;
		initLoginInfoLayoutConfig.buttonConfig.height = 60;
		initLoginInfoLayoutConfig.buttonConfig.bgNormalPath = "btn_orange.9.png";
		initLoginInfoLayoutConfig.buttonConfig.bgFocusPath = "btn_orange_press.9.png";
		initLoginInfoLayoutConfig.buttonConfig.bottomMargin = 7;
		initLoginInfoLayoutConfig.buttonConfig.textColor = "#ffffffff";
		initLoginInfoLayoutConfig.buttonConfig.textSize = 24;
		initLoginInfoLayoutConfig.buttonConfig.text = "进入游戏";
		// A new object is returned on every call, so changes made by one layout never leak into
		// another.
		return initLoginInfoLayoutConfig;
	}

	/**
	 * 创建完善账号信息界面
	 */
	public InitLoginInfoLayout createInitLoginInfoLayout(int type) {
		// The same listener handles both the button and the keyboard done action, so either one
		// runs the same validation and request.
		InitLoginInfoLayoutConfig config = buildLayoutConfig();
		InitLoginInfoLayout widget = new InitLoginInfoLayout(activity,
				type, config);
		// 设置输入框
		widget.setPasswordTextWatcher(inputTextWatcher);
		// 进入游戏
		widget.setButtonClickListener(actionButtonListener);
		// 重试
		widget.setInputClickListener(retryClickListener);
		// 获取焦点监听者
		widget.setInputFocusListener(focusChangeListener);
		// 设置键盘done监听者
		widget.setEditorActionListener(actionButtonListener);

		return widget;
	}
}
