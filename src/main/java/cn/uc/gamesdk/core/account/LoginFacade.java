/*
 * Runs the client login flow. login() guards against a second call and may show a notice, then
 * loginSwitch picks a path: a default-account manual login, an authorized or stored-credential
 * auto login, or a computed manual login type. Each auto-login path sets the three LoginController
 * callbacks, shows the loading dialog and a "logging in" prompt, and starts the countdown. It then
 * runs the network login on a new thread and hands the response to processAutoLoginResult. That
 * method blocks on autoLoginLock until the countdown ends or is cancelled, then goes to password
 * update, the simplified init page or onLoginSuccess; a failure goes to switchToManualLogin. The
 * threads coordinate through the static fields loginCancelled, autoLoginElapsed, the timer fields
 * and autoLoginCallback.
 */
package cn.uc.gamesdk.core.account;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.gamesdk.core.account.quicklogin.PhoneQuickLoginCtrl;
import cn.uc.gamesdk.core.account.thirdparty.ThirdPartyLoginFactory;
import cn.uc.gamesdk.core.account.thirdparty.config.ThirdPartyConfig;
import cn.uc.gamesdk.core.account.widget.LoginWidgetManager;
import cn.uc.gamesdk.core.account.widget.controller.InitLoginInfoController;
import cn.uc.gamesdk.core.account.widget.controller.PhoneLoginController;
import cn.uc.gamesdk.core.account.widget.controller.ResultCallback;
import cn.uc.gamesdk.core.account.widget.controller.SmsLoginWidget;
import cn.uc.gamesdk.core.common.CallbackListeners;
import cn.uc.gamesdk.core.ui.LoadingDialog;
import cn.uc.gamesdk.core.notice.NoticeCtrl;
import cn.uc.gamesdk.core.notice.login.LoginNotice;
import cn.uc.gamesdk.core.prompt.config.PromptConfig;
import cn.uc.gamesdk.core.prompt.login.LoginPrompt;
import cn.uc.gamesdk.core.stat.step.CallStepReporter;
import cn.uc.gamesdk.core.stat.step.CallStep;
import cn.uc.gamesdk.core.report.state.StateReporter;
import cn.uc.gamesdk.core.ext.session.SessionCache;
import cn.uc.gamesdk.core.store.LocalStore;
import cn.uc.gamesdk.core.state.LoginStateChecker;
import cn.uc.gamesdk.core.view.SdkViewController;
import cn.uc.gamesdk.lib.login.LoginCallbackHolder;
import cn.uc.gamesdk.lib.collection.SwitchConfig;
import cn.uc.gamesdk.lib.common.Callback;
import cn.uc.gamesdk.lib.common.LoginHeadHelper;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.cache.AccountCache;
import cn.uc.gamesdk.lib.log.EventTracker;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.log.StatEvent;
import cn.uc.gamesdk.lib.log.Statistics;
import cn.uc.gamesdk.lib.model.account.AccountRecord;
import cn.uc.gamesdk.lib.model.account.LoginHistoryEntry;
import cn.uc.gamesdk.lib.model.account.ThirdPartyRecord;
import cn.uc.gamesdk.lib.model.account.LoginAccountRecord;
import cn.uc.gamesdk.lib.model.account.UserRecord;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.channel.ChannelInfo;
import cn.uc.gamesdk.lib.prefs.RemoteConfig;
import cn.uc.gamesdk.lib.util.AssetsProvider;
import cn.uc.network.NetworkUtil;
import cn.uc.gamesdk.lib.util.PermissionUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class LoginFacade {
	private final static String TAG = "LoginFacade"; 
	
	/**
	 * True means no countdown is pending. startLoginingPromptTimer sets it to false when it
	 * schedules a positive countdown, and the timer task or cancelAutoLoginElapse sets it back to
	 * true. It starts as true so that a login without a countdown never waits.
	 */
	private static boolean autoLoginElapsed = true;
	
	/**
	 * Created by scheduleAutoLoginElapse and cancelled and cleared by cancelAutoLoginElapse, both
	 * while holding elapseLock.
	 */
	private static Timer elapseTimer = null;
	private static TimerTask elapseTask = null;
	private static final Object elapseLock = new Object();
	
	/*
	 * 上报登录界面类型统计
	 */
	private static void computeLoginWidgetStat(){
		int type = 3;
		// getLastLoginWidgetType(false) returns only 60, 100 or 300, and it may first rewrite the
		// last account type for new users. The switch maps that to stat value 1, 2 or 3: for
		// example 60 gives 1, 100 gives 2 and 300 falls to the default 3.
		switch(getLastLoginWidgetType(false)){
			case 60:
			case 61:
			case 63:
			case 64:
				type = 1;
				break;
			case 100:
			case 105:
				type = 2;
				break;
			default:
				type = 3;
				break;
		}
		EventTracker.trackEvent(new StatEvent(100005, 1, type));
	} 
	
	/**
	 * Each of these three helpers returns every row of one account cache table. hasAnyAccount and
	 * refreshLoginTypeFromAccounts read them.
	 */
	private static ArrayList<UserRecord> getUcAccountList(){
		return AccountCache.getUserDao().getAll();
	}
	
	private static ArrayList<LoginAccountRecord> getTicketAccountList(){
		return AccountCache.getTicketDao().getAll();
	}
	
	private static ArrayList<ThirdPartyRecord> getThirdPartyAccountList(){
		return AccountCache.getThirdPartyDao().getAll();
	}
	
	public static synchronized void login(){
		SdkLogger.logDebug(TAG, "login", "");
		// 如果ApiLogin没有标志过重复调用
		if (!SdkConfig.loginInProgress && !SdkConfig.inPrompting) {
			// The flag is set before anything else, so any further call to login() takes the else
			// branch and only logs and tracks.
			SdkConfig.loginInProgress = true;
			EventTracker.track("LW_CALL_LOGIN");
			EventTracker.trackStat("st_login_call");
			// 新增一个回调函数包装体，用于回调触发目的
			Callback loginDone = new Callback<Integer>(){

				@Override
				public void callback(Integer status, Integer reason) {
					
					// Any session that is still active is torn down first: the sid is blanked, sid
					// refresh stops, the session cache is cleared and the state checker gets an
					// empty string. The chosen login path then starts from a logged-out state.
					if(SdkConfig.loggedIn){
						SdkConfig.sid = "";
						SdkConfig.loggedIn = false;
						LoginController.stopSidRefresh();
						SessionCache.clear();
						LoginStateChecker.update("");						
					}
					
					// Records state 1 and turns notice auto-show back on before loginSwitch
					// chooses the login path.
					StateReporter.getInstance().record(1);
					NoticeCtrl.setAutoShow(true);
					loginSwitch();					
				}				
			};
			
			// With the "beforeLogin" switch on, loginDone is handed to the notice shown with id
			// 501 as its callback. Otherwise it runs at once with status -2 and a null reason, and
			// the callback ignores both.
			if(SwitchConfig.isEnabled("beforeLogin")){
				LoginNotice loginNotice = new LoginNotice();
				loginNotice.setCallback(loginDone);
				loginNotice.show(501);
			}else{
				loginDone.callback(-2, null);				
			}

		// 否则,发出警告信息
		} else {
			// loginInProgress is tested first, so when both flags are set the message and the
			// tracked event say "logining".
			String tempMsg = (SdkConfig.loginInProgress) ? "logining" : "prompting";
			SdkLogger.logDebug(TAG, "login", "aborted:already in " + tempMsg);
			EventTracker.track(SdkConfig.loginInProgress? "LW_IS_IN_LOGINING":"LW_IS_PROMPTING");
		}
	}
	
	/**
	 * Looks up the stored ticket record for the pair (accountType, uid). If the record is found,
	 * the method installs the callbacks, shows the dialog and a prompt with the record's nickname,
	 * starts the countdown, and runs the third-party login on a worker thread; the response is
	 * processed as type 300. If no record is found, it forces a manual login with type 300.
	 */
	private static void thirdPartyTicketLogin(int accountType, String uid){
		SdkLogger.logDebug(TAG, "thirdPartyAutoTicketLogin", "第三方账号，ticket登录, type=" + accountType + ", account=" + uid);
		AccountRecord record = AccountCache.getThirdPartyTicketDao().find(accountType, uid);
		if(record != null){
			LoginController.loginCallback = manualLoginCallback;
			LoginController.switchCallback = ucLoginCallback;
			LoginController.exitCallback = ticketLoginCallback;
			LoadingDialog.show(SdkConfig.context);
			
			// 弹出登录中...页面
			LoginPrompt.showThirdPartyLoggingIn(record.nickName);
			startLoginingPromptTimer();
			SdkConfig.passwordUpdating = false;
			
			// The holder is built from the stored record, then its account type is overwritten and
			// its action is set to 1, the same action value the other auto-login paths set.
			final LoginCallbackHolder holder = record.toHolder();
			holder.setAccountType(accountType);
			holder.setAction(1);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Each worker clears loginCancelled just before its blocking call, so a cancel
					// left over from an earlier attempt does not apply. A cancel that arrives
					// during the call is seen later by processAutoLoginResult.
					loginCancelled = false;
					ApiResponse autoLoginResponse = ThirdPartyLoginFactory.login(SdkConfig.thirdPartyParams, holder);
					processAutoLoginResult(300, autoLoginResponse);
				}
			}).start();
		}else{
			SdkLogger.logDebug(TAG, "thirdPartyAutoTicketLogin", "ticket为空时，强制进入手动登录界面");
			ChannelInfo.setForceManualLogin(true);
			switchToManualLogin(300);
		}
	}

	/**
	 * 登录过程是否被取消
	 */
	private static boolean loginCancelled = false;
	
	/**
	 * Uses the same class monitor as login() and startLoginingPromptTimer. processAutoLoginResult
	 * reads the flag after the network call and before it touches the UI.
	 */
	public static synchronized void setLoginCancelled(boolean cancelled) {
		loginCancelled = cancelled;
	}

	/**
	 * 取消自动登录的倒计时
	 */
	public static void cancelAutoLoginElapse(){
		// Stops any pending countdown, marks it elapsed and fires autoLoginCallback, which wakes a
		// worker that is blocked in processAutoLoginResult. When nothing is scheduled, the null
		// checks skip the cancels and the fire does nothing if no callback is set.
		synchronized(elapseLock){
			SdkLogger.logDebug(TAG, "cancelAutoLoginElapse", " 取消自动登录倒计时 ");
			if(elapseTask != null)
				elapseTask.cancel();
			
			if(elapseTimer != null){
				elapseTimer.cancel();
				elapseTask = null;
				elapseTimer = null;
			}
			autoLoginElapsed = true;
			
			fireAutoLoginCallback();
		}
	}

	/*--
	 * 处理自动登录结果
	 */
	private static Object autoLoginLock = new Object();
	
	/**
	 * Runs on the worker thread after a network login. A logged-in result first waits out the
	 * countdown. It then either finishes the UI path or, if the login was cancelled, throws the
	 * new session away. A failed result chooses a toast and a manual-login switch from the
	 * response code. Every non-null response is reported, and loginCancelled is reset at the end
	 * in all cases.
	 */
	private static void processAutoLoginResult(int accountType,ApiResponse autoLoginResponse){
		SdkLogger.logDebug(TAG, "processAutoLoginResult", "process autoLogin result");
		
		// The callback is installed before any wait, so the timer task or cancelAutoLoginElapse
		// can release this thread through fireAutoLoginCallback. Each call replaces the previous
		// callback.
		autoLoginCallback = new Callback<Boolean>() {
			@Override
			public void callback(Integer status, Boolean skipQuickReg) {
				synchronized(autoLoginLock){
					autoLoginLock.notify();
				}
			}
		};
		
		if (autoLoginResponse != null) {
			if (SdkConfig.loggedIn) {
				synchronized(autoLoginLock){
					// 登录中页面倒计时未结束时，等待倒计时结束
					if(!autoLoginElapsed){
						try {
							autoLoginLock.wait();
						} catch (InterruptedException e) {
							SdkLogger.logErrorDetail(TAG, "autoLoginFurtherTreatment", "INNER", "线程等待操作失败", e, 3, "core_4.3.1");
						}
					}
						
					if(!loginCancelled){
						LoadingDialog.hide();
						
						// 登录中页面撤除后回调
						SdkConfig.UiHandler.post(new Runnable(){
							@Override
							public void run() {
								LoadingDialog.destroy();
							}
						});
					
						// 密码变更功能引入的逻辑：判断变更 -> 强制/提醒变更 -> 登录
						if(SdkConfig.passwordUpdateEnabled && !PasswordUpdateConfig.isPasswordChanged() && SdkConfig.passwordUpdateRequired){
							decidePasswordUpdate(autoLoginResponse);
							
						}else if(getCurrentAccountType() == 301 && InitLoginInfoController.needToPop(autoLoginResponse)){
							
							// 判断是否需要进入“简版初始化UC用户名及密码的界面”
							showSimpleLoginPage(autoLoginResponse);
							
						} else {
							onLoginSuccess(autoLoginResponse);
						}
						
					}else{
						// The login succeeded on the server but was cancelled, so the local
						// session is cleared in the same order as in login(), with ucid also reset
						// to 0.
						SdkConfig.sid = "";
						SdkConfig.ucid = 0;
						SdkConfig.loggedIn = false;
						LoginController.stopSidRefresh();
						SessionCache.clear();
						LoginStateChecker.update("");	
					}
					
					// Reporting runs while the lock is still held, after the success or cancel
					// handling.
					reportAutoLoginResult(autoLoginResponse);
				}
			}else{
				if(!loginCancelled){
					EventTracker.track("LW_LOGIN_FAIL");
					EventTracker.trackStat("st_login_fail");

					/******************* 登录中页面撤除：界面逻辑 ( 自动登录失败 ) */
					LoadingDialog.hide();
					
					// 登录中页面撤除后回调
					SdkConfig.UiHandler.post(new Runnable(){
						@Override
						public void run() {
							LoadingDialog.destroy();
						}
					});
					
					// Codes 13 and 12 show fixed toasts; codes 139, 140 and 102 show the server
					// message; all five force a manual login. Code -11 shows nothing and does not
					// switch. Any other code shows the server message and switches without
					// forcing: for example code 5 calls switchToManualLogin(accountType) and
					// leaves the force flag untouched.
					if(autoLoginResponse.getCode() == 13){
						AssetsProvider.showToast("您登录过于频繁，请重新登录！");
						ChannelInfo.setForceManualLogin(true);
						switchToManualLogin(accountType);
					//增加验证码错误时的提示
					}else if(autoLoginResponse.getCode() == 12){
						AssetsProvider.showToast("验证码错误，请重新登录！");
						ChannelInfo.setForceManualLogin(true);
						switchToManualLogin(accountType);
					}else if(autoLoginResponse.getCode() == 139 || autoLoginResponse.getCode() == 140){
						AssetsProvider.showToast(autoLoginResponse.getMessage());
						ChannelInfo.setForceManualLogin(true);
						switchToManualLogin(accountType);
					}else if(autoLoginResponse.getCode() == 102){
						AssetsProvider.showToast(autoLoginResponse.getMessage());
						ChannelInfo.setForceManualLogin(true);
						switchToManualLogin(accountType);
					// 返回码为 -11 时不做处理
					}else if(autoLoginResponse.getCode() != -11){
						AssetsProvider.showToast(autoLoginResponse.getMessage());
						switchToManualLogin(accountType);
					}
				}else{
					EventTracker.track("LW_LOGIN_FAIL_ERRCANCEL");
				}
				reportAutoLoginResult(autoLoginResponse);
			}
		} else {
			// A null response is only logged. No dialog is hidden and no manual switch happens
			// here.
			SdkLogger.logErrorDetail(TAG, "autoLoginFurtherTreatment","unknown", "未知异常", null, 3, "core_4.3.1");
		}
		
		// 将是否被取消的标志重新置为false
		loginCancelled = false;
	}
	
	/*
	 * 根据连续登录次数决定是否进入密码变更
	 */	
    private static void decidePasswordUpdate(ApiResponse autoLoginResponse){
    	
		// The force threshold is checked before the remind threshold. With remind 3 and force 5, a
		// login count of 5 gives a forced update, 4 gives a non-forced update, and 2 gives a plain
		// success. If the force count is not above the remind count, the force branch wins
		// whenever the count reaches either one.
		SdkLogger.logDebug(TAG, "decisionsPasswordUpdate", 
				String.format("LoginCount=%d,Remind=%d,Force=%d",ChannelInfo.getLoginCount(),PasswordUpdateConfig.getRemindCount(),PasswordUpdateConfig.getForceCount())
		);
		
		// 判断是否连续登录超过强制变更次数
		if (ChannelInfo.getLoginCount() >= PasswordUpdateConfig.getForceCount()){
			SmsLoginWidget.setForceUpdate(true);
		
			jumpToPasswordUpdate(autoLoginResponse);
			
		// 判断是否连续登录超过建议变更次数
		}else if( ChannelInfo.getLoginCount() >= PasswordUpdateConfig.getRemindCount()){
			SmsLoginWidget.setForceUpdate(false);
			
			jumpToPasswordUpdate(autoLoginResponse);
			
		// 两次都未超过，欢迎提示 + 成功回调
		}else{

			onLoginSuccess(autoLoginResponse);
		}
	
    }
    
    /**
     * A one-shot handoff between the worker thread and the timer or cancel path.
     * fireAutoLoginCallback calls it with (-2, true) and then nulls it, so a second fire does
     * nothing until processAutoLoginResult installs a new one.
     */
    private static Callback<Boolean> autoLoginCallback = null;
    
    public static void fireAutoLoginCallback(){
    	if(autoLoginCallback != null){
    		autoLoginCallback.callback(-2, true);
    		autoLoginCallback = null;
    	}
    }
    
    /**
     * 自动登录倒计时
     */
	private static void scheduleAutoLoginElapse(int seconds){
		// A new Timer is created on each call. startLoginingPromptTimer posts this call to the UI
		// handler. After seconds * 1000 ms (3 gives 3000 ms) the task runs on the timer's thread,
		// sets the elapsed flag and fires the waiting callback.
		synchronized(elapseLock){
			elapseTask = new TimerTask(){
				@Override
				public void run() {
					autoLoginElapsed = true;
					fireAutoLoginCallback();
				}
			};
			
			elapseTimer = new Timer();
			elapseTimer.schedule(elapseTask, seconds * 1000);
		}	
	}
	
	/*
	 * 跳转到密码变更页面
	 */	
    private static void jumpToPasswordUpdate(final ApiResponse autoLoginResponse){

		// Hides the prompt and registers a widget callback. Its onSuccess finishes with the
		// original auto-login response, not with the widget's own response, and its onStart and
		// onError do nothing. Whether the update is forced was set by decidePasswordUpdate before
		// this call. The method then sets passwordUpdating and saves login type 7.
		SdkLogger.logDebug(TAG, "jumpToPasswordUpdate", "");
		
		EventTracker.track("LW_CHANGEPASSWORD_CALL");
		EventTracker.trackStat("st_login_randomPass_change");
		
		LoginPrompt.hide();
		
		SmsLoginWidget.setCallback( new ResultCallback(){
			
			@Override
			public void onStart(ApiResponse loginResponse){
			}
			
			@Override
			public void onSuccess(ApiResponse loginResponse, LoginCallbackHolder holder){
				onLoginSuccess(autoLoginResponse);
			}

			@Override
			public void onError(ApiResponse loginResponse, LoginCallbackHolder holder){
			}

		});
		
		SdkConfig.passwordUpdating = true;
		LocalStore.saveLoginType(7);
	}

	
	/*
	 * 判断本次登录所使用的登录界面类型
	 */	
	private static int getLastLoginWidgetType(boolean phoneCommLogin){
		// Returns 300, 100 or 60. It returns 300 when either a phone-flagged call finds fast login
		// available, or in third-party mode the last type is 702 or a custom login, or outside
		// that mode fast login is available. Otherwise, with the flag set it returns 100 only if
		// the last login in the database was not a user-table login and phone login is allowed.
		// Without the flag it returns 60 when the last type is 0 or phone login is not allowed.
		// Example: flag false, not third-party, no fast login, last type 3, phone allowed gives
		// 100.
		int type;
		refreshLoginTypeFromAccounts();
		final boolean thirdPartyMode = LoginHeadHelper.isThirdPartyMode();
		final boolean thirdPartyFastLogin = !thirdPartyMode && ThirdPartyLoginFactory.isFastLoginAvailable(SdkConfig.thirdPartyParams);
		final int lastAccountType = ChannelInfo.getLastAccountType();
		final boolean thirdPartyLogin = thirdPartyMode && (lastAccountType == 702 || ChannelInfo.isCustomLogin());
		if((phoneCommLogin && ThirdPartyLoginFactory.isFastLoginAvailable(SdkConfig.thirdPartyParams)) || thirdPartyLogin || thirdPartyFastLogin){
			type = 300;
		}else{			
			if(phoneCommLogin){
				if(!isLastUcLoginInDb() && PhoneLoginController.isAllowPhoneLogin()){
					type = 100;
				}else{
					type = 60;
				}
			}else{				
				if(lastAccountType == 0 || !PhoneLoginController.isAllowPhoneLogin()){
					type = 60;
				}else{
					type = 100;
				}		
			}
		}
		
		SdkLogger.logDebug(TAG, "getLastLoginWidgetType", "判断本次登录所使用的类型 = " + type);
		return type;
	}

	private static void switchToManualLogin(int accountType) {		
		EventTracker.track("LW_SWITCH_MANUAL_LOGIN");	
		EventTracker.trackStat("st_login_show");
		SdkLogger.logDebug(TAG, "switchToManualLogin", "转换为手动登录，显示登录界面");

		// In third-party mode with the config enabled, any requested type becomes 300 and manual
		// login is forced. Types 100 and 105 go to ticketManualLogin and 300 does nothing more.
		// Every other type goes to ucManualLogin, which may prefill defaultAccount. Both helpers
		// return true, so the type is saved on every path.
		boolean result = true;		
		if(LoginHeadHelper.isThirdPartyMode() && ThirdPartyConfig.isEnabled(SdkConfig.context)){
			ChannelInfo.setForceManualLogin(true);
			accountType = 300;			
		}
		
		switch(accountType){
		case 100:
		case 105:
			result = ticketManualLogin();
			break;
		case 300:
			break;
		default:{
			result = ucManualLogin();
			break;
		}
		}
		
		//仅当确定要展现登录界面时，才缓存登录类型数据
		if(result) LocalStore.saveLoginType(accountType);		
	}
	
	/**
	 * The auto-login paths assign these four callbacks to LoginController's fields. Judge them by
	 * their bodies: one re-enters manual login as type 300, one reruns loginSwitch, one calls
	 * notifyServerClosed and one calls enableAlphaTest.
	 */
	private static Callback<Object> manualLoginCallback = new Callback<Object>() {
		@Override
		public void callback(Integer status, Object data) {
			switchToManualLogin(300);
		}
	};
	
	private static Callback<Object> switchAccountCallback = new Callback<Object>() {
		@Override
		public void callback(Integer status, Object data) {
			SdkLogger.logDebug(TAG, "switToManulogincallback", "切换账号");
			loginSwitch();
		}
	};
	
	private static Callback<Object> ucLoginCallback = new Callback<Object>() {
		@Override
		public void callback(Integer status, Object data) {
			LoginController.notifyServerClosed();			
		}
	};
	
	private static Callback<Object> ticketLoginCallback = new Callback<Object>() {
		@Override
		public void callback(Integer status, Object data) {
			LoginController.enableAlphaTest();
		}
	};
	
	// 登录成功后的统一处理：记录登录事件、欢迎提示、登录回调
	private static void onLoginSuccess(ApiResponse response){
		// processPageJump can divert to the alpha-test or server-closed entry. The welcome prompt
		// and the two posted results (0 with the server message, then -600) happen only when no
		// jump occurred. The flush runs in either case, so queued login callbacks are delivered.
		EventTracker.track("LW_LOGIN_SUCC");
		EventTracker.trackStat("st_login_succ");
				
		// 检测页面跳转
		if(!processPageJump(response)){
			changeToWelcomePrompt();
			CallbackListeners.postLoginResult(
					0,
					response.getMessage()
			);
			CallbackListeners.postLoginResult(
					-600,
					"登录退出"
			);
		}
		CallbackListeners.flushLoginCallbacks();		
	}
	
	/**
	 * True if any of the three account tables has at least one row. A null list counts as empty.
	 */
	public static boolean hasAnyAccount(){
		/** 查询所有账户 */
		ArrayList<UserRecord> ucAccounts = getUcAccountList();
		ArrayList<LoginAccountRecord> ticketAccounts = getTicketAccountList();
		ArrayList<ThirdPartyRecord> thirdPartyAccounts = getThirdPartyAccountList();
		
		return 	( ucAccounts != null && ucAccounts.size() > 0) ||
				( ticketAccounts != null && ticketAccounts.size() > 0) ||
				( thirdPartyAccounts != null && thirdPartyAccounts.size() > 0);
	}
	
	/**
	 * Stores the response and registers a callback. On success it shows a welcome with the history
	 * nickname, when one exists, and then completes with the original response. On error it only
	 * reports a failed call step. The method then hides the prompt and requests an activity. The
	 * view bundle it shows has from "core", work type 5 and view type 8, and the widget manager is
	 * unpaused before show.
	 */
	private static void showSimpleLoginPage(final ApiResponse response){
		if(InitLoginInfoController.needToPop(response)){
			InitLoginInfoController.setLoginResult(response);
			InitLoginInfoController.setResultCallback(new ResultCallback(){
				
				@Override
				public void onStart(ApiResponse loginResponse){
				}
				
				@Override
				public void onSuccess(ApiResponse loginResponse, LoginCallbackHolder holder){
					LoginHistoryEntry entry = AccountCache.getQqHistoryDao().find(SdkConfig.gameParams.getGameId());
					if(entry != null && StringUtil.isNotEmpty(entry.getNickName())){						
						LoginPrompt.showInitInfoWelcome(entry.getNickName());
					}
					onLoginSuccess(response);
				}

				@Override
				public void onError(ApiResponse loginResponse, LoginCallbackHolder holder){
					CallStepReporter.getInstance().report(CallStep.c_login_fail);
				}
			});
			LoginPrompt.hide();
			
			SdkLogger.logDebug(TAG, "decisionsQqInitLoginInfo", "登录进入“简版”初始化UC用户名及密码的界面");

		    // 初始化UC用户名及密码的界面
			SdkViewController.getInstance().requestActivity(new Callback<Activity>() {

				@Override
				public void callback(Integer status, Activity data) {
					Bundle bundle = new Bundle();
					bundle.putString("from", "core");
					bundle.putInt("activity_work_type", 5);
					bundle.putInt("login_view_type", 8);

					LoginWidgetManager.setPaused(false);
					SdkViewController.getInstance().show(bundle);
				}

			});
		}
	}

	private static void changeToWelcomePrompt(){
		SdkLogger.logDebug(TAG, "changeToWelcomePrompt", "将loginingPrompt变为welcomePrompt");
		// The welcome text is chosen by last account type. Type 1 gets the fast welcome. Type 0
		// shows the account up to the first '#', so "abc#2" shows "abc". Type 3 shows the whole
		// account. Type 301 shows the history nickname, or nothing if there is none. Types 302 and
		// 303 use accountName. Above 500, type 701 and type 702 use accountName and any other type
		// uses the account. Anything else, including type 0 or 3 with an empty account, is logged
		// and gets the default welcome.
		int accountType = ChannelInfo.getLastAccountType();
		String account = SdkConfig.currentAccount;
		if (1 == accountType) {
			LoginPrompt.showUcFastWelcome();
		} else if (accountType == 0 && StringUtil.isNotEmpty(account)) {
			// 账号带#后缀时，显示时去除后缀
			LoginPrompt.showWelcome(account.split("#")[0]);
		} else if(3 == accountType && StringUtil.isNotEmpty(account)){
			LoginPrompt.showWelcome(account);
		} else if(301 == accountType){
			LoginHistoryEntry entry = AccountCache.getQqHistoryDao().find(SdkConfig.gameParams.getGameId());
			if(entry != null && StringUtil.isNotEmpty(entry.getNickName())){		
				LoginPrompt.showQqWelcome(entry.getNickName());
			}
		} else if(302 == accountType){
			LoginPrompt.showAlipayWelcome(SdkConfig.accountName);
		} else if(303 == accountType){
			LoginPrompt.showTaobaoWelcome(SdkConfig.accountName);
		} else if(accountType > 500){
			switch(accountType){
			case 701:
				LoginPrompt.showThirdPartyWelcome(SdkConfig.accountName);
				break;
			case 702:
				LoginPrompt.showWelcome(SdkConfig.accountName);
				break;
			default:
				LoginPrompt.showWelcome(account);
			}
		} else {
			SdkLogger.logErrorDetail(TAG, "changeToWelcomePrompt", "unknown","账户类型和账户信息对应不上，accountType == "
					+ accountType
					+ "， account == "
					+account, 
					null, 3, "core_4.3.1");
			LoginPrompt.showDefaultWelcome();
		}
	}	
	
	private static void switchToAutoLogin(){
		SdkLogger.logDebug(TAG, "switchToManualLogin", "切换到自动登录");
		EventTracker.trackStat("st_login_autologin");
		// With the false flag the widget type is 60, 100 or 300. Type 100 goes to the ticket path,
		// 300 to the third-party path and 60 to the stored-ticket path.
		switch (getLastLoginWidgetType(false)) {
		case 100:
		case 105:
		case 107:
			ticketAutoLogin();
			break;		
		case 300:
			thirdPartyAutoLogin();
			break;
		default:
			ucAutoLogin();
			break;
		}
	}

	/**
	 * Goes ahead when the cached open id is set, or when both the access token and the expire time
	 * are set. Example: an empty open id with token "t" and no expire time fails and forces a
	 * manual login with the last account type. Unlike the fixed codes other paths use, the
	 * response is processed with the last account type.
	 */
	private static void alipayAutoLogin() {
		SdkLogger.logDebug(TAG, "alipayAutoLogin", "支付宝账号自动登录");
		final int accountType = ChannelInfo.getLastAccountType();
		final LoginCallbackHolder holder = new LoginCallbackHolder();

		final String access_token = ChannelInfo.getAccessToken();
		final String openid = ChannelInfo.getOpenId();
		final String expire_time = ChannelInfo.getExpireTime();
		
		holder.setExpireTime(expire_time);
		holder.setToken(access_token);
		holder.setOpenId(openid);
		holder.setLoginMode(0);
		holder.setAccountType(302);

		final String sid = ChannelInfo.getSid();
		
		if(holder.getAccountType() == 302 && 
				(StringUtil.isNotEmpty(openid) || (StringUtil.isNotEmpty(access_token) && StringUtil.isNotEmpty(expire_time)))) {			
			
			LoginController.loginCallback = switchAccountCallback;
			LoginController.switchCallback = ucLoginCallback;
			LoginController.exitCallback = ticketLoginCallback;
			
			LoadingDialog.show(SdkConfig.context);
	        
			// 弹出登录中...页面
			LoginPrompt.showAlipayLoggingIn(sid);
			startLoginingPromptTimer();
			SdkConfig.passwordUpdating = false;			
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					loginCancelled = false;
					ApiResponse autoLoginResponse = LoginController.login(holder);
					processAutoLoginResult(accountType, autoLoginResponse);
				}
			}).start();
		} 
		else {
			SdkLogger.logDebug(TAG, "taobaoAutoLogin", "支付宝自动登录失败，缓存参数缺失，类型："
					+ accountType);
			ChannelInfo.setForceManualLogin(true);
			switchToManualLogin(accountType);
		}
	}
	
	/**
	 * Uses the same gate as the 302 path. && binds tighter than ||, so the condition reads as
	 * openid OR (token AND expire time). The holder gets its credentials only after the gate
	 * passes.
	 */
	private static void taobaoAutoLogin() {
		SdkLogger.logDebug(TAG, "taobaoAutoLogin", "淘宝自动登录");
		final int accountType = ChannelInfo.getLastAccountType();
		final LoginCallbackHolder holder = new LoginCallbackHolder();
		// 类型
		holder.setAccountType(303);
		
		final String openid = ChannelInfo.getOpenId();
		final String access_token = ChannelInfo.getAccessToken();
		final String expire_time = ChannelInfo.getExpireTime();
		final String sid = ChannelInfo.getSid();
		
		if (holder.getAccountType() == 303 && (StringUtil.isNotEmpty(openid) || StringUtil.isNotEmpty(access_token) && StringUtil.isNotEmpty(expire_time))) {		
			
			LoginController.loginCallback = switchAccountCallback;
			LoginController.switchCallback = ucLoginCallback;
			LoginController.exitCallback = ticketLoginCallback;
			LoadingDialog.show(SdkConfig.context);
	        
			// 弹出登录中...页面
			LoginPrompt.showTaobaoLoggingIn(sid);
			startLoginingPromptTimer();
			SdkConfig.passwordUpdating = false;
			
			holder.setToken(access_token);
			holder.setOpenId(openid);
			holder.setExpireTime(expire_time);
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					loginCancelled = false;
					ApiResponse autoLoginResponse = LoginController.login(holder);
					processAutoLoginResult(accountType, autoLoginResponse);
				}
			}).start();
		} else {
			SdkLogger.logDebug(TAG, "taobaoAutoLogin", "淘宝自动登录失败，缓存参数缺失，类型："
					+ accountType);
			ChannelInfo.setForceManualLogin(true);
			switchToManualLogin(accountType);
		}
	}

	/**
	 * Credentials come from the login history entry for this game if it has a token. If that
	 * entry's uid maps to a user record with a ticket, the holder switches to type 0 ticket login
	 * and its token and open id are blanked. Without a usable entry, the cached channel values are
	 * used, and qqLoginPending is set when both token and open id are present.
	 */
	private static void qqAutoLogin() {
		SdkLogger.logDebug(TAG, "qqAutoLogin", "qqAutoLogin自动登录");

		final int accountType = ChannelInfo.getLastAccountType();
		final LoginCallbackHolder holder = new LoginCallbackHolder();
		
		holder.setAccountType(301);
		
		String tokenSID="";
        String openid="";		
		String sign="";
		
		LoginHistoryEntry lhe = AccountCache.getQqHistoryDao().find(SdkConfig.gameParams.getGameId());
		if(lhe != null && StringUtil.isNotEmpty(lhe.getToken())){
		    tokenSID = lhe.getToken();
		    openid = lhe.getOpenId();
		    sign = lhe.getSign();
		    
		    String uid = String.valueOf(lhe.getUid());
		    if(StringUtil.isNotEmpty(uid)){
		    	 UserRecord ur = AccountCache.getUserDao()
							.findByUid(uid);
				if(ur != null && StringUtil.isNotEmpty(ur.getTicket())){
					holder.setAccountType(0);
					holder.setUid(uid);
					holder.setTicket(ur.getTicket());
					holder.setLoginMode(1);
					holder.setAutoLogin(false);
					holder.setSavePassword(true);					
					holder.setToken("");
					holder.setOpenId("");
				}
		    }
		    
		}else{
			tokenSID = ChannelInfo.getQqToken();
			openid = ChannelInfo.getQqOpenId();
			sign = ChannelInfo.getQqSign();
			if(StringUtil.isNotEmpty(tokenSID) && StringUtil.isNotEmpty(openid)){
				SdkConfig.qqLoginPending = true;
			}
		}
		
		//使用账号类型0（已找到UC账号记录）登录时，无需再判断token
		if ((holder.getAccountType() == 301 && StringUtil.isNotEmpty(tokenSID) && StringUtil.isNotEmpty(openid)) || holder.getAccountType() == 0) {
			LoginController.loginCallback = switchAccountCallback;
			LoginController.switchCallback = ucLoginCallback;
			LoginController.exitCallback = ticketLoginCallback;
			LoadingDialog.show(SdkConfig.context);
	        
			// 弹出登录中...页面
			LoginPrompt.showQqLoggingIn(sign);
			startLoginingPromptTimer();
			SdkConfig.passwordUpdating = false;

			// Only a type-301 holder carries the open id and token; a type-0 holder keeps the
			// blanks set above.
			if(holder.getAccountType() == 301){
				 holder.setOpenId(openid);
				 holder.setToken(tokenSID);
			}
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					loginCancelled = false;
					ApiResponse autoLoginResponse = LoginController.login(holder);
					processAutoLoginResult(accountType, autoLoginResponse);
				}
			}).start();
		} else {
			SdkLogger.logDebug(TAG, "qqAutoLogin",
					"access_token 或 ticket 为空时，再次弹出登录页面，类型：" + accountType);
			ChannelInfo.setForceManualLogin(true);
			switchToManualLogin(accountType);
		}
	}
	
	/**
	 * Only logs and tracks; returning true lets switchToManualLogin save the type.
	 */
	private static boolean ticketManualLogin() {
		SdkLogger.logDebug(TAG, "ticketManualLogin", "ticketManualLogin手动登录");
		EventTracker.track("LW_TICKET_MANUAL_LOGIN_CALL");
		SdkLogger.logTimed("lw.mobi.init.pv", "S", "");
		return true;
	}
	
	/**
	 * Needs the auto-login account for the last type and its stored password from the ticket
	 * table; that password is sent as the holder's token with action 1, and the response is
	 * processed as 100. A missing password forces manual login with type 100. A missing account
	 * forces manual login with judgeManualLoginType.
	 */
	private static void ticketAutoLogin(){
		SdkLogger.logDebug(TAG, "ticketAutoLogin", "ticketAutoLogin自动登录");
		EventTracker.track("LW_TICKET_AUTO_LOGIN_CALL");
		int accountType = ChannelInfo.getLastAccountType();
		String ticketAutoLoginAccount = ChannelInfo.getAutoLoginAccount(accountType);
		
		if(StringUtil.isNotEmpty(ticketAutoLoginAccount)){
			String encodePassword = AccountCache.getTicketDao().getPassword(ticketAutoLoginAccount);
			
			if(StringUtil.isNotEmpty(encodePassword)){
				
				LoginController.loginCallback = switchAccountCallback;
				LoginController.switchCallback = ucLoginCallback;
				LoginController.exitCallback = ticketLoginCallback;
				
				LoadingDialog.show(SdkConfig.context);
				
				// 弹出登录中...页面
		        LoginPrompt.showLoggingIn(ticketAutoLoginAccount);
		        startLoginingPromptTimer();
		        SdkConfig.passwordUpdating = false;

		        final LoginCallbackHolder holder = new LoginCallbackHolder();
				holder.setUid(ticketAutoLoginAccount);
				holder.setAccountType(accountType);
				holder.setToken(encodePassword);
				holder.setAction(1);
		        
		        new Thread(new Runnable(){				
					@Override
					public void run() {
						loginCancelled = false;
						ApiResponse autoLoginResponse = LoginController.login(holder);
						processAutoLoginResult(100, autoLoginResponse);
					}
				}).start();
				
			}else{
				SdkLogger.logDebug(TAG, "ticketAutoLogin", "ticket为空时，强制进入手动登录界面");			    
			    ChannelInfo.setForceManualLogin(true);
			    switchToManualLogin(100);
			}
		}else{
			SdkLogger.logDebug(TAG, "ticketAutoLogin", "防止第一次登录，未注册账号的情况下登录，再次弹出登录页面"); 
			ChannelInfo.setForceManualLogin(true);
			switchToManualLogin(judgeManualLoginType());
		}
	}

	/**
	 * Types above 700 use the stored-ticket path in thirdPartyTicketLogin. Lower types look up a
	 * ThirdPartyRecord and log in with its ticket in login mode 1. Any missing account or record
	 * forces manual login with type 300. Here loginCallback is manualLoginCallback, where most
	 * other paths use switchAccountCallback.
	 */
	private static void thirdPartyAutoLogin() {
		SdkLogger.logDebug(TAG, "thirdPartyAutoLogin", "thirdPartyautoLogin自动登录");
		EventTracker.track("LW_THIRD_PARTY_AUTO_LOGIN_CALL");
		int accountType = ChannelInfo.getLastAccountType();
		String thirdPartyLoginAccount = ChannelInfo.getThirdPartyAccount();
		
		if(StringUtil.isNotEmpty(thirdPartyLoginAccount)){
			if(accountType > 700){				
				thirdPartyTicketLogin(accountType, thirdPartyLoginAccount);
			}else{
				ThirdPartyRecord account = AccountCache.getThirdPartyDao().find(accountType, thirdPartyLoginAccount);
				
				if(account != null){
					LoginController.loginCallback = manualLoginCallback;
					LoginController.switchCallback = ucLoginCallback;
					LoginController.exitCallback = ticketLoginCallback;
					LoadingDialog.show(SdkConfig.context);
					
					// 弹出登录中...页面
			        LoginPrompt.showLoggingIn(thirdPartyLoginAccount);
			        startLoginingPromptTimer();
			        SdkConfig.passwordUpdating = false;
					
					final LoginCallbackHolder holder = new LoginCallbackHolder();
					holder.setUid(thirdPartyLoginAccount);
					holder.setAccountType(accountType);
					holder.setTicket(account.getTicket());
					holder.setLoginMode(1);
					holder.setAction(1);
					
					new Thread(new Runnable() {
						@Override
						public void run() {
							loginCancelled = false;
							ApiResponse autoLoginResponse = ThirdPartyLoginFactory.login(SdkConfig.thirdPartyParams, holder);
							processAutoLoginResult(300, autoLoginResponse);
						}
					}).start();
				} else {
					SdkLogger.logDebug(TAG, "thirdPartyAutoLogin", "ticket为空时，强制进入手动登录界面");
					ChannelInfo.setForceManualLogin(true);
					switchToManualLogin(300);
				}
			}
		}else{
			SdkLogger.logDebug(TAG, "thirdPartyAutoLogin", "防止第一次登录，未注册账号的情况下登录，再次弹出登录页面"); 
			ChannelInfo.setForceManualLogin(true);
			switchToManualLogin(300);
		}
	}
	
	/**
	 * Returns true only when the response data is present and the response either flags alpha test
	 * or says the server is not open; alpha test is checked first. The two SdkConfig flags are
	 * updated whenever data is present. A null response returns false, so onLoginSuccess continues
	 * normally.
	 */
	private static boolean processPageJump(final ApiResponse autoLoginResponse){
		SdkLogger.logDebug(TAG, "processPageJump", "在自动登录中，处理未开服，内测页面跳转");
			if (autoLoginResponse == null) {
				SdkLogger.logErrorDetail(TAG, "processPageJump", "INNER", "autoLoginResponse == null",
						null, 3, "core_4.3.1");
				return false;
			} else {
				// 这里可能为null
				JSONObject response = (JSONObject) autoLoginResponse.getData();
				if (response != null){
				// 处理未开服，内测页面跳转
					SdkConfig.alphaTest = autoLoginResponse.isAlphaTest();
					SdkConfig.serverOpened = autoLoginResponse.isServerOpened();
			
					if (SdkConfig.alphaTest) {
						LoginPrompt.hide();
						// 内测服务器入口
						LoginController.enableAlphaTest();
						return true;
					} else if (!SdkConfig.serverOpened) {					
						LoginPrompt.hide();	
						// 未开服入口
						LoginController.notifyServerClosed();	
						return true;
					}
				}
			}
			
			return false;
	}
	
	/**
	 * Paths in order of priority. A set defaultAccount gives a manual login with getUcLoginType.
	 * Otherwise a returning, non-custom user with auto login enabled gets an auto login:
	 * authorized types 301 to 303 go to authorizedLogin and the rest go to switchToAutoLogin.
	 * Everyone else gets stat value 4 and the manual type from judgeManualLoginType.
	 */
	private static void loginSwitch(){
		SdkLogger.logDebug(TAG, "loginSwitch", "根据登录类型调用登录");
		if(StringUtil.isNotEmpty(SdkConfig.defaultAccount)){
        	SdkLogger.logDebug(TAG, "loginSwitch", "使用默认账号登录："+SdkConfig.defaultAccount);
        	int nType = getUcLoginType();
        	switchToManualLogin(nType);
        }else{
        	final boolean autoLogin = !ChannelInfo.isNewUser()
        			&& !ChannelInfo.isCustomLogin()
        			&& ChannelInfo.isAutoLoginEnabled();
        	
        	if(autoLogin){
        		SdkLogger.logDebug(TAG, "loginSwitch", "自动登录");
        		reportLoginType();
        		if(getCurrentAccountType() != -1){
        			SdkLogger.logDebug(TAG, "loginSwitch", "自动登录 - 授权登录");
        			authorizedLogin();
        		}else{
        			switchToAutoLogin();
        		}
        	}else{
        		Statistics.recordValue(100010, 4);
        		SdkLogger.logDebug(TAG, "loginSwitch", "手动登录");
        		switchToManualLogin(judgeManualLoginType());
        	}
        }
	}
	
	private static void reportAutoLoginResult(ApiResponse autoLoginResponse){
		// Only code 1 is logged as success, whatever SdkConfig.loggedIn says. The timed "cost"
		// entry closes the "autoLogin_duration" timer that ucAutoLogin opens with "enter".
		switch (autoLoginResponse.getCode()) {
		case 1:
			SdkLogger.logStatNoUpload("autoLogin_succ", "", "");
			break;
		default:
			SdkLogger.logStatNoUpload("autoLOGIN_fail", "", "");
			break;
		}
		SdkLogger.logTimed("autoLogin_duration", "cost", "");
	}
	
	/**
	 * Maps last account type 0 to 1, 3 to 2 and anything else to 3, under the same stat id that
	 * the manual branch of loginSwitch records as 4.
	 */
	private static void reportLoginType(){
		int type =0;
		switch(ChannelInfo.getLastAccountType()){
			case 0:
				type = 1;
				break;
			case 3:
				type = 2;
				break;
			default:
				type = 3;
				break;
		}
		Statistics.recordValue(100010,type);
	}

	private static int judgeManualLoginType(){
		SdkLogger.logDebug(TAG, "judgeManuLoginType", "");
		// A widget type of 300 returns 300. Otherwise 60 is returned if head init has not
		// succeeded. A new user with no user-table accounts gets 107 when the SMS check passes,
		// else 100. An existing user gets 100 unless the widget type is 60, in which case
		// getUcLoginType decides. Example: new user, no accounts, network up, phone login on,
		// SEND_SMS granted gives 107.
		int nType = 300;
		boolean newUser = ChannelInfo.isNewUser();
		int lastType = getLastLoginWidgetType(newUser);		
		
		if( lastType == 300 ){
			return nType;//第三方登录过，走三方类型的登录逻辑
		}else{//非三方类型统一走以下判断逻辑							
			nType = 60;						
			if(!LoginHeadHelper.isInitSucceeded()){
				return nType;
			}else{
				boolean hasUCAccount =  AccountCache.getUserDao().count()>0;				
				//新用户且本地没有UC账号
				boolean newUcUser = newUser &&  !hasUCAccount;
				EventTracker.trackEvent(new StatEvent(100002, 1, newUcUser?1:0));
				if(newUcUser){
					SdkLogger.logDebug(TAG, "judgeManuLoginType", "新用户登录");
					nType = checkSmsPermission(true)?
							107
							:100;
					
					return nType;
				}else{
					computeLoginWidgetStat();
					if(lastType != 60){
						SdkLogger.logDebug(TAG, "judgeManuLoginType", "老用户->上次登录类型非UC,走手机号下行登录");
						return 100;
					}
					
				    nType = getUcLoginType();
				    return nType;
				}	
			}
		}			
	}
	
	/*
	 * 新用户时，根据本地UC账号和ticket账号的登录记录更新上次登录类型
	 */	
	private static void refreshLoginTypeFromAccounts(){
		// Runs only for new users. A non-empty user list sets the type to 0 and takes its first
		// row's login order. The type becomes 3 if the ticket list's first row has a greater
		// order. With an empty user list the order stays -1, so any ticket order above -1 wins.
		// With both lists empty the type is unchanged.
		if(ChannelInfo.isNewUser()){
			long date = -1;
			//1:UC登录
			ArrayList<UserRecord> urList = getUcAccountList();
			if(urList.size() != 0){
				date = urList.get(0).getLoginOrder();
				ChannelInfo.setLastAccountType(0);
			}
		    //2:ticket登录
			ArrayList<LoginAccountRecord> tpList = getTicketAccountList();
			if(tpList.size() != 0){
				long tpDate = tpList.get(0).getLoginOrder();
				if(tpDate > date){
					ChannelInfo.setLastAccountType(3);
				}
			}
		}
	}

	private static int getUcLoginType(){
		// Quick login applies when the ticket table is empty and the SMS check passes. The entry
		// is hidden when the user-table count is above remote "maxUcAccountNum" (99 by default, so
		// 100 hides and 99 shows). Quick login and hidden gives 64, quick alone 61, hidden alone
		// 63, and neither 60.
		SdkLogger.logDebug(TAG, "getUCLoginType", "");
		boolean quickLogin = false;
		
		boolean exitUcLogin = AccountCache.getTicketDao().count() > 0 ;
		Statistics.recordFlag(100006,exitUcLogin );
		
		boolean canSendSms = checkSmsPermission(false);
		quickLogin = !exitUcLogin && canSendSms;
		
		int type = 0;
		//本地缓存账号是否达到快速登录入口的界限值
		boolean hide = AccountCache.getUserDao().count() > RemoteConfig.getInstance().getInt(
				"maxUcAccountNum", 99);
		SdkLogger.logDebug(TAG, "getUCLoginType", (hide? "隐藏":"展示") + "快速注册入口");
		
		Statistics.recordFlag(100009,hide);
		
		if(quickLogin){
			SdkLogger.logDebug(TAG, "getUCLoginType", "UC登录带一键登录");
			type = (hide)? 64
					: 61;
		}else{
			SdkLogger.logDebug(TAG, "getUCLoginType", "UC登录‘不带’一键登录");
			type =(hide)? 63
					:60;
		}
		
		return type;
	}
	
	private static boolean isLastUcLoginInDb(){
		// Strict comparison: equal maximum orders in both tables give false.
		boolean lastUcLogin = AccountCache.getTicketDao().getMaxLoginOrder() < AccountCache.getUserDao().getMaxLoginOrder();
		SdkLogger.logDebug(TAG, "isLastUCLoginInDb", "判断数据库中保存的上一次是否为uc登录:" + lastUcLogin);
		return lastUcLogin;
	}
	
	private static boolean isLastTicketLoginInPref(){
		boolean lastTicketLogin = ChannelInfo.getLastAccountType() == 3;
		SdkLogger.logDebug(TAG, "isLastTicketLoginInPref", "判断首选项中保存的上一次登录是否为ticket登录 " + lastTicketLogin);
		return lastTicketLogin;
	}
	
	private static int getCurrentAccountType(){
		// Returns the last type only for the authorized types 301, 302 and 303. -1 means none, and
		// loginSwitch and authorizedLogin both test for it.
		final int accountType = ChannelInfo.getLastAccountType();
		
		switch(accountType){
		case 301:
		case 302:
		case 303:
			return accountType;
			
		default : 
			return -1;
		}
	}
	
	/**
	 * 判断网络、手机注册开关和发短信权限
	 * @param shouldOnlyCheckPermission 决定上报的统计项：true为100003，false为100007
	 * @return 是否可以发短信登录
	 */
	private static boolean checkSmsPermission(boolean shouldOnlyCheckPermission){
		// The stat records only connectivity, under the id the flag picks. No network returns
		// false without checking the phone switch or the SEND_SMS permission.
		boolean connected = NetworkUtil.isNetworkAvailable(SdkConfig.context);
		int statType = shouldOnlyCheckPermission? 100003 : 100007;
		
		EventTracker.trackEvent(new StatEvent(statType, 1, connected? 1 : 0));
		
		final boolean canSendSms = connected 
				&& PhoneQuickLoginCtrl.phoneLoginEnabled
				&& PermissionUtil.hasPermission(SdkConfig.context, "android.permission.SEND_SMS");
		
		return canSendSms;
	}
	
	private static boolean ucManualLogin(){
		SdkLogger.logDebug(TAG, "ucManualLogin", "ucManualLogin手动登录");
		EventTracker.track("LW_UC_MANUAL_LOGIN_CALL");
		SdkLogger.logTimed("lw.uc.init.pv", "S", "");
		
		// Prefills defaultAccount from the cached account only when none is set, so a default
		// account that is already set wins. The method returns true.
		String uid = ChannelInfo.getUcAccount();		
        if(StringUtil.isNotEmpty(uid) && StringUtil.isEmpty(SdkConfig.defaultAccount)){
			SdkConfig.defaultAccount = uid;//登录界面，使用缓存自动登录的账号
        }
		
		return true;
	}
	
	private static void ucAutoLogin(){
		SdkLogger.logDebug(TAG, "ucAutoLogin", "自动登录");
		EventTracker.track("LW_UC_AUTO_LOGIN_CALL");
		
		// Checks run in this order: the account is set, no captcha is needed, the history record
		// has a ticket, and the login state is valid. Any failure forces manual login with 60. On
		// success the ticket is sent as the password with encrypt type 1, and the response is
		// processed as 60.
		int lastAccountType = ChannelInfo.getLastAccountType();
		String uid = ChannelInfo.getAutoLoginAccount(lastAccountType);
        
        if(StringUtil.isNotEmpty(uid)){
			if(LoginController.isNeedCaptcha(uid)){
				ChannelInfo.setForceManualLogin(true);
				switchToManualLogin(60);
				return;
			}
			
        	UserRecord ur = LoginController.getHistoryRecord(uid);
        	
        	String ticket = ur == null ? "" : ur.getTicket();
        	
        	if(StringUtil.isNotEmpty(ticket)){
        		// 自动登录
        		LoginController.setLoginUid(uid);	
        		if( LoginController.isLoginStateInvalid(ur.getLoginOrder(), uid)){
        			ChannelInfo.setForceManualLogin(true);
        			switchToManualLogin(60);
        		}else{
	        		SdkConfig.autoDecode = false;
    				LoginController.loginCallback = switchAccountCallback;
    				LoginController.switchCallback = ucLoginCallback;
    				LoginController.exitCallback = ticketLoginCallback;
    				
    				SdkLogger.logTimed("autoLogin_duration", "enter", "");
    				LoadingDialog.show(SdkConfig.context);
    				
    				// 弹出登录中...页面
    				if(lastAccountType == 1){				
    					LoginPrompt.showUcFastLoggingIn();
    					startLoginingPromptTimer();
    				}else{
    					// Last type 1 shows the fast prompt. Otherwise the prompt shows the
    					// account up to its first '#'.
    					LoginPrompt.showLoggingIn(uid.split("#")[0]);
    					startLoginingPromptTimer();
    				}
    				SdkConfig.passwordUpdating = false;
    				
	        		// 启动线程，开始登录
    				final LoginCallbackHolder holder = new LoginCallbackHolder();
					holder.setUid(uid);
					holder.setAccountType(lastAccountType);
					holder.setPassword(ticket); holder.setEncryptType(1);
					holder.setSavePassword(true);
					holder.setLoginMode(1);
					holder.setAction(1);
					
					new Thread(new Runnable() {
						@Override
						public void run() {
							loginCancelled = false;
							ApiResponse autoLoginResponse = LoginController
									.login(holder);
							processAutoLoginResult(60, autoLoginResponse);
						}
					}).start();
    				
		    	}
        	}else{
	        	ChannelInfo.setForceManualLogin(true);
				switchToManualLogin(60);
        	}
        	
		}else{
        	ChannelInfo.setForceManualLogin(true);
			switchToManualLogin(60);
        }
	}
	/**
	 * 开始登录状态提示定时器
	 */
	synchronized private static void startLoginingPromptTimer(){
		// No countdown is used when user change is enabled or the configured time is 0 or less.
		// Otherwise the flag is cleared here on the caller's thread and only the scheduling is
		// posted to the UI handler. Because of this, processAutoLoginResult waits even if the
		// posted scheduling has not yet run. Every auto-login path calls this before starting its
		// worker thread.
		SdkLogger.logDebug(TAG, "startLoginingPromptTimer", " 启动 LoginingPrompt 倒计时");
		
		boolean userChangeEnabled = SdkConfig.gameParams.getFeatureSwitch().isEnableUserChange();
		
		final int elapseSeconds = PromptConfig.getAutoLoginElapse();
		
		if(userChangeEnabled || elapseSeconds <= 0){
			SdkLogger.logDebug(TAG, "startLoginingPromptTimer", String.format("无效的倒计时长，autoLoginElapse = <%d>s", elapseSeconds));
			autoLoginElapsed = true;
		}else{
			autoLoginElapsed = false;
			SdkConfig.UiHandler.post(new Runnable(){
				@Override
				public void run() {
					scheduleAutoLoginElapse(elapseSeconds);
				}
			});
		}
	}

	/*
	 * 授权登录：QQ、支付宝、淘宝
	 */	
    private static void authorizedLogin(){
    	// Does nothing for -1. The switch covers exactly the three values getCurrentAccountType
    	// returns besides -1.
    	int authorizedLoginType = getCurrentAccountType();
    	
    	if(authorizedLoginType != -1){
	    	switch(authorizedLoginType){
	    	case 301:
	    		qqAutoLogin();
	    		break;
	    	case 302:
	    		alipayAutoLogin();
	    		break;
	    	case 303:
	    		taobaoAutoLogin();
	    		break;
	    	}
    	}
    }

	/** 显示手动登录界面 */
	public static void showManualLogin(){
		// Public entry for the manual screen. In third-party mode, switchToManualLogin may still
		// replace the computed type with 300.
		switchToManualLogin(getUcLoginType());
	}

	/** 只能用UC账号登录（手机号登录未开放） */
	public static boolean isUcLoginOnly(){
		// True exactly when phone login is disabled; it mirrors the flag that checkSmsPermission
		// also requires.
		return !PhoneQuickLoginCtrl.phoneLoginEnabled;
	}
}
