/*
 * Runs the SDK's sign-in paths from one static controller: login first checks that system
 * configuration is ready, doLogin picks a routine by account type that sends one request through
 * ApiClient, and handleLoginResult applies the after-login steps shared by all types. On success
 * the type routines write the session into static SdkConfig fields, save credentials that
 * getSavedValue can later read back, and start the sid timer through startSidRefresh. That Timer
 * checks the sid every 60 seconds and refreshes it before expiry. When the server reports the sid
 * invalid, or a retry is pending, it replays the saved credential through backgroundLogin.
 * cancelLogin aborts the request held in loginRequest and tears down the session state these paths
 * set.
 */
package cn.uc.gamesdk.core.account;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.uc.gamesdk.core.CoreDispatcher;
import cn.uc.gamesdk.core.GameLoginResult;
import cn.uc.gamesdk.core.account.thirdparty.ThirdPartyLoginFactory;
import cn.uc.gamesdk.core.common.CallbackListeners;
import cn.uc.gamesdk.core.config.ConfigRefresher;
import cn.uc.gamesdk.core.config.SystemConfigCtrl;
import cn.uc.gamesdk.core.message.BubbleMessageStore;
import cn.uc.gamesdk.core.notice.login.LoginNoticeController;
import cn.uc.gamesdk.core.prompt.login.LoginPrompt;
import cn.uc.gamesdk.core.ext.session.SessionCache;
import cn.uc.gamesdk.core.stat.report.LoginStatReporter;
import cn.uc.gamesdk.core.store.LocalStore;
import cn.uc.gamesdk.core.ui.LoadingDialog;
import cn.uc.gamesdk.lib.common.Callback;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.cache.AccountCache;
import cn.uc.gamesdk.lib.cache.account.UserCache;
import cn.uc.gamesdk.lib.db.dao.AccountTypeDao;
import cn.uc.gamesdk.lib.db.dao.GameHistoryDao;
import cn.uc.gamesdk.lib.db.dao.LoginHistoryDao;
import cn.uc.gamesdk.lib.database.dao.QqHistoryDao;
import cn.uc.gamesdk.lib.db.dao.UserRecordDao;
import cn.uc.gamesdk.lib.log.EventTracker;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.login.LoginCallbackHolder;
import cn.uc.gamesdk.lib.login.LoginTypes;
import cn.uc.gamesdk.lib.model.account.AccountRecord;
import cn.uc.gamesdk.lib.model.account.LoginAccountRecord;
import cn.uc.gamesdk.lib.model.account.LoginHistoryEntry;
import cn.uc.gamesdk.lib.model.account.LoginHistoryRecord;
import cn.uc.gamesdk.lib.model.account.ThirdPartyRecord;
import cn.uc.gamesdk.lib.model.account.UserRecord;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.sdk.common.HostConfig;
import cn.uc.gamesdk.lib.net.request.ChangePasswordRequest;
import cn.uc.gamesdk.lib.net.request.RefreshSidRequest;
import cn.uc.gamesdk.lib.net.request.SendSmsRequest;
import cn.uc.gamesdk.lib.net.request.SmsCodeLoginRequest;
import cn.uc.gamesdk.lib.net.request.ThirdPartyLoginRequest;
import cn.uc.gamesdk.lib.net.request.TicketLoginRequest;
import cn.uc.gamesdk.lib.net.request.UcLoginRequest;
import cn.uc.gamesdk.lib.net.request.UcidHistoryRequest;
import cn.uc.gamesdk.lib.net.request.VerifyAlphaRequest;
import cn.uc.gamesdk.lib.net.request.VerifyBindRequest;
import cn.uc.gamesdk.lib.channel.ChannelInfo;
import cn.uc.gamesdk.lib.util.common.JsonUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;
import cn.uc.network.NetworkUtil;
import cn.uc.gamesdk.lib.util.report.task.ReportTask;
import cn.uc.gamesdk.lib.util.security.CryptoUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, so there is one login session per process; the synchronized static methods
 * share the class lock, so a timer-thread background login and a foreground login that both enter
 * ucLogin run one at a time.
 */
public class LoginController {

    public static final String TAG = "LoginCtrl";

    /**
     * Accounts for which the last password-login response carried isCheckCaptcha 1; created lazily
     * by setCaptchaRequired and read by isNeedCaptcha.
     */
    private static Set<String> captchaAccounts = null;

    /**
     * Wall-clock millis of the last sid set or refresh; needRefreshLogin measures elapsed time
     * against it. Written by startSidRefresh and again by the timer task after a successful
     * refresh.
     */
    private static long lastSidTime = 0;
    /**
     * sid刷新定时器。
     */
    private static Timer sidRefreshTimer = null;
    /** true：延时后台登陆，false：清除后台登陆标记 */
    private static boolean backgroundLoginPending = false;
    public static boolean skipLoginRefresh = false;

    /**
     * 用户登录结果的回调函数
     */
    public static Callback<Object> loginCallback = null;
    public static Callback<Object> switchCallback = null;
    public static Callback<Object> exitCallback = null;

    /**
     * 当前进行的登陆请求，取消登录时用于中断该请求。
     */
    private static ApiClient loginRequest = null;

    /** 90天(ms) */
    private static long loginExpireMillis = (long)90 * 24 * 3600 * 1000;
    /** 刷新sid失败是否写过调试日志 */
    private static boolean refreshErrorLogged = false;

    /**
     *  取消以前设置的sid刷新定时器，
     *  重新设置sid刷新定时器。
     *  每60秒会检查一次sid是否已到需要刷新的时间。
     *  @param sid 登陆sdk-server用的sid
     *  @param timeout sid超时时间（秒），在超时前15分钟刷新sid
     */
    public synchronized static void startSidRefresh( final String sid, final int timeout ){

        // A null or empty sid returns before anything changes, so SdkConfig.sid and any running
        // timer stay as they were and an existing refresh cycle keeps going.
        if( sid == null || sid.length() <= 0 ){
            return;
        }

        // The sid and start time are stored before the old timer is cancelled, so the new schedule
        // measures from this moment; stopSidRefresh does nothing when no timer exists, so the
        // first call is harmless.
        SdkConfig.sid = sid;
        lastSidTime = System.currentTimeMillis();
        stopSidRefresh();

        // A new Timer is created because a cancelled Timer cannot be scheduled again. The task
        // first runs 60 s from now and then every 60 s on the Timer's own thread, so refreshLogin
        // and any background login it starts run off the UI thread. The timeout value is captured
        // per schedule; a refresh that returns a new timeout reschedules through startSidRefresh.
        sidRefreshTimer = new Timer();
        sidRefreshTimer.schedule(new TimerTask(){
            @Override
            public void run() {
                // lastSidTime only advances when the refresh succeeded, so a failed attempt is
                // tried again on the next 60 s tick.
                if( needRefreshLogin(timeout) ){
                    if( refreshLogin() ){
                        lastSidTime = System.currentTimeMillis();
                    }
                }
            }
        }, new Date( System.currentTimeMillis() + 60000L ), 60000L );
    }

    /**
     * 判断当前是否需要刷新sid。
     * 在距离上次刷新sid已达到过期时间前15分钟， 执行sid刷新操作。
     * @param timeout sid超时时间
     * @return true表示需要刷新，false表示不需要刷新。
     */
    private static boolean needRefreshLogin( int timeout ){
        // Refresh is the default; it is turned off only when too little time has passed, or when
        // the threshold is reached but the network check fails.
        boolean needRefresh = true;
        // Example: timeout 3600 s gives a threshold of 3,600,000 − 900,000 = 2,700,000 ms, so the
        // refresh fires on the first tick after 45 minutes since lastSidTime.
        long deltaTime = System.currentTimeMillis() - lastSidTime;

        // The forced refresh for a backwards clock skips the network check entirely.
        if( deltaTime < 0 ){
            // 系统时间被调回，同样是刷新sid的时机
            SdkLogger.info(TAG, "needRefreshLogin",
                    "时间差小于0，可能由于更改了系统时间，需要执行刷新sid操作");
        }else if( deltaTime > (timeout*1000 - 15*60*1000) ){
            // 15 minutes
            if( NetworkUtil.isNetworkAvailable(SdkConfig.networkCheckUrl) ){
                SdkLogger.info(TAG, "needRefreshLogin",
                        "达到预定时间，执行刷新sid操作");
            }else{
                // Past the threshold but offline: this tick is skipped and lastSidTime stays put,
                // so the next tick re-evaluates and refreshes once the network is back.
                SdkLogger.info(TAG, "needRefreshLogin", "网络不存在，达到刷新时间没有进行sid刷新操作");
                SdkLogger.warn(TAG, "needRefreshLogin", "网络不存在，达到刷新时间没有进行sid刷新操作");
                needRefresh = false;
            }
        }else{
            needRefresh = false;
        }

        return needRefresh;
    }

    /**
     * Safe to call with no timer. Cancelling stops future runs; a task already executing finishes
     * its current run. Nulling the field lets startSidRefresh create a replacement.
     */
    public static void stopSidRefresh(){
        /* 若已有定时器，则取消该定时器。*/
        if( sidRefreshTimer != null ){
            sidRefreshTimer.cancel();
            sidRefreshTimer = null;
        }
    }

    /**
     * 使用指定的账号、密码，登陆到UC账号中心。
     * @param account 账号。
     * @param password 密码。
     * @return 登陆结果。
     */
    public static ApiResponse loginByAccount( String account, String password ){
        // Fixed parameters: account type 0, the password marked as already encrypted (encrypt type
        // 1) so packLoginData sends it unchanged, and the remember flag set. The call passes
        // showPrompt false, so applyLoginState posts no notices for it.
        LoginCallbackHolder params = new LoginCallbackHolder();
        params.setAccountType(0);
        params.setAccount(account);
        params.setPassword(password);
        params.setRemember(true);
        params.setEncryptType(1);

        return login( params, false );
    }

    /**
     * 使用指定的登陆参数，登陆到UC账号中心。
     * @param params 登陆需要用到的参数。
     * @return 登陆结果。
     */
    public static ApiResponse login( LoginCallbackHolder params ) {
        // Defaults to showing prompts; showPrompt only travels down to applyLoginState, where it
        // gates the posting of login notices.
        return login( params, true );
    }

    /**
     * 按照参数指定的方式和账号、密码，登陆到UC账号中心。
     * @param params 登录参数。
     * @param showPrompt 是否显示提示。
     * @return 登陆结果。
     */
    public static ApiResponse login( LoginCallbackHolder params,
                                     boolean showPrompt ) {
        // 系统配置未同步成功时不登录
        return !SystemConfigCtrl.waitSystemConfigResult() ? ApiResponse.fail("网络错误，请稍后再试")
                : doLogin(params, showPrompt);
    }

    /**
     * Dispatches on the account type: 0 password login, 1 game account, 3 SMS code or saved
     * ticket, 301, 302 and 303 token flows, and anything above 500 through thirdpartyLogin, which
     * splits again above 700. Any other type leaves the result null; handleLoginResult then
     * records a failure event and null is returned to the caller.
     */
    private static ApiResponse doLogin( LoginCallbackHolder params,
                                        boolean showPrompt ) {
        ApiResponse result = null;
        SdkLogger.info(TAG, "login", "开始登录");
        // 输出登录类型日志
        SdkLogger.event("login_" + loginTypeTag(params.getAccountType()), "enter", "");

        if (params.getAccountType() == 0) {
            result = ucLogin( 1, params, showPrompt );

        } else if (params.getAccountType() == 1) {
            result = gameLogin( params );

        } else if (params.getAccountType() == 3) {
            // An empty ticket means the user entered an SMS code; a ticket kept from an earlier
            // SMS login is replayed through ticketLogin instead.
            if (StringUtil.isEmpty(params.getTicket())) {
                result = mobileLogin(params, showPrompt);
            } else {
                result = ticketLogin(params, showPrompt);
            }

        } else if (params.getAccountType() == 301) {
            // qq登录
            result = qqLogin(params, showPrompt);

        } else if (params.getAccountType() == 302) {
            // 支付宝登陆
            result = alipayLogin(params, showPrompt);
        } else if (params.getAccountType() == 303) {
            // 淘宝登陆
            result = taobaoLogin(params, showPrompt);
        } else if (params.getAccountType() > 500) {
            // retryCount 1 allows one repeat request when the server answers 133 for a password
            // that was encrypted locally.
            result = thirdpartyLogin(params, showPrompt, 1);
        }

        // Runs for success and failure alike, so each attempt that reaches here emits exactly one
        // success or failure event.
        handleLoginResult(params, result);

        SdkLogger.info(TAG, "login", "结束登录");

        return result;
    }

    /**
     * Post-login side effects, also reached from onExternalLoginSuccess. A null result counts as
     * failure. On success, extra hosts from the response are registered before config refreshing
     * starts and bubble messages refresh.
     */
    private static void handleLoginResult(LoginCallbackHolder params,
                                          ApiResponse result) {
        if (result != null && result.isSuccess()) {
            // 登录成功日志
            SdkLogger.event("login_" + loginTypeTag(params.getAccountType()), "S", "");

            // 应用额外的HOST
            applyExtraHosts(result);
            ConfigRefresher.start();
            BubbleMessageStore.refresh();

            ChannelInfo.onLoginSucceeded();
        } else {
            // 登录失败日志
            SdkLogger.event("login_" + loginTypeTag(params.getAccountType()), "A", "");
        }
    }

    /**
     * Maps the numeric type to the label used in the login_<label> event names, whose actions are
     * enter, S or A.
     */
    private static String loginTypeTag(int t) {
        return LoginTypes.nameOf(t);
    }

    /**
     * 执行ucid.user.login的登陆接口调用。
     *
     * @param retryCount RSA认证失败时的剩余重试次数。
     * @param params 填写了账号、密码、登陆到UC账号中心的用户信息。
     * @return 登陆结果。
     */
    private static synchronized ApiResponse ucLogin(int retryCount, LoginCallbackHolder params, boolean showPrompt) {
        // retryCount bounds recursion on code 133: doLogin and backgroundLogin pass 1, so with
        // encrypt type 0 at most one extra request is sent. Example: the first reply is 133,
        // ucLogin(0) runs, and a second 133 yields -5.
        JSONObject loginResult = null;
        // 统计
        SdkLogger.stat("lw.uc.login", "", "");

        UcLoginRequest reqData;
        try {
            // A packing failure, either an empty cipher or an unknown encrypt type, is returned as
            // code 101 with the exception message, without contacting the server.
            reqData = packLoginData(params);
        } catch (Exception e) {
            return ApiResponse.error(101, e.getMessage());
        }

        // The client is exposed in loginRequest only while send runs, so cancelLogin can abort it;
        // the field is cleared once send returns, whatever the outcome.
        loginRequest = new ApiClient();
        ApiResponse result = loginRequest.send("ucid.user.login", reqData, "core_4.3.1");
        loginRequest = null;

        SdkLogger.info(TAG, "ucLogin", "执行ucid登录，用户名：" + params.getAccount()
                + ",登录结果：" + result.getCode() + ",登录响应码：" + result.getCode());

        // The captcha flag is read from failed responses too, so a wrong-password reply can start
        // requiring a captcha for this account before the next attempt.
        if( result.getData() instanceof JSONObject ){
            loginResult = (JSONObject)result.getData();
        }

        if( loginResult != null ){
            // A missing flag counts as 0 and clears the requirement; values other than 0 or 1 keep
            // the previous state and are reported.
            int needCaptcha = loginResult.optInt("isCheckCaptcha", 0);
            if( needCaptcha == 0 ){
                setCaptchaRequired(params.getAccount(), false);
            }else if( needCaptcha == 1 ){
                setCaptchaRequired(params.getAccount(), true);
            }else{
                SdkLogger.report(TAG, "ucLogin", "json", "server return isCheckCaptcha error", null, 63, "core_4.3.1");
            }
        }

        if (result.isSuccess()) {
            // 统计
            SdkLogger.stat("lw.uc.login.succ", "", "");
            if (StringUtil.isNotEmpty(params.getCaptcha())) {
                SdkLogger.stat("captcha_login_success", "", "");
            }

            // A success clears any pending background retry, so the refresh timer goes back to
            // plain sid refreshes.
            backgroundLoginPending = false;
            ChannelInfo.setUcidAccount(params.getAccount());

            if (ChannelInfo.isManualLogin()) {
                ChannelInfo.setManualLogin(false);
            }

            JSONObject resultData = (JSONObject) result.getData();
            try {
                // getInt and getString make ucid, gameName, sid and timeout mandatory; a missing
                // one jumps to the catch and turns this success into a generic failure, while
                // fields already assigned before it stay set.
                SdkConfig.ucid = resultData.getInt("ucid");
                SdkConfig.gameName = resultData.getString("gameName");
                SdkConfig.nickName = resultData.optString("nickName");
                SdkConfig.serviceTicket = resultData.optString("serviceTicket");

                // 登录ucid成功回调
                Bundle loginState = new Bundle();
                loginState.putInt("ucid", SdkConfig.ucid);
                // Listener code 4 announces the current ucid; cancelLogin sends the same code with
                // ucid 0.
                CoreDispatcher.getInstance().getSdkCallbackListener().callback(4, loginState);

                startSidRefresh(resultData.getString("sid"), resultData.getInt("timeout"));

                // 保存当前登录账号信息
                SdkConfig.currentParams = params;
                // currentParams is what backgroundLogin later replays. currentAccount must be set
                // before saveUcidHistory, because saveUcidRecord writes SdkConfig.currentAccount
                // into the game history.
                SdkConfig.currentAccount = params.getAccount();

                // 保存用户的本次登录结果。
                saveUcidHistory(params, reqData.getPassword());
                SdkConfig.loggedIn = true;
                SdkConfig.needRetryAccount = false;

                applyLoginState(result, params.getAccount(), showPrompt);

                // saveUcidHistory has just recomputed hasSavedPassword, so this reflects whether
                // the stored record still counts as holding a saved password.
                if (SdkConfig.hasSavedPassword) {
                    ChannelInfo.updateAutoLogin();
                }

            } catch (JSONException e) {
                SdkLogger.report(TAG, "ucLogin", "json", resultData.toString(), null, 62, "core_4.3.1");
                result = ApiResponse.fail("");
            }

        } else if (result.getCode() == 101) {
            // Code 101 means the account and password did not match; the local record loses its
            // saved-password mark so the stored value is no longer treated as remembered.
            LoginStatReporter.report();
            // 账号密码不匹配时，取消该账号的保存密码标记
            UserRecord mLastModifiedUserRecord = queryHistoryRecord(params.getAccount());
            if (mLastModifiedUserRecord != null && mLastModifiedUserRecord.isPasswordSaved()) {
                mLastModifiedUserRecord.setPasswordSaved(false);
                saveUcidRecord(mLastModifiedUserRecord);
                ChannelInfo.setAccountType(0);
            }

            EventTracker.track("LW_LOGIN_FAIL_ERRORPASSWORD");
            result = ApiResponse.error(101, "账号或密码错误，请重新输入");

        } else if (result.getCode() == 102) {
            LoginStatReporter.report();
            EventTracker.track("LW_LOGIN_FAIL_ERRORACCOUNT");
            result = ApiResponse.error(102, "账号或密码错误，请重新输入");
        } else if (result.getCode() == -3) {
            LoginStatReporter.report();
            EventTracker.track("LW_LOGIN_FAIL_ERRORNETWORK");
            result = ApiResponse.error(-3, "网络错误，请稍后再试");
        } else if (result.getCode() == 133) {
            // Code 133: without a public key no retry is attempted. With encrypt type 0 a fresh
            // ucLogin call encrypts the password again. A type-1 password is passed through as
            // received, so a retry would resend the same value, and the user is asked to retype it
            // instead.
            EventTracker.track("LW_LOGIN_FAIL_RSADECRYPTFAIL");
            // RSA认证失败
            if (!CryptoUtils.hasPublicKey()) {
                result = ApiResponse.error(-5, "网络没有响应，请稍后再试");
            } else if (params.getEncryptType() == 0) {
                result = retryCount > 0 ? ucLogin(retryCount - 1, params, showPrompt)
                        : ApiResponse.error(-5, "网络没有响应，请稍后再试");
            } else {
                LoginStatReporter.report();
                result = ApiResponse.error(101, "验证失败，请重新输入密码！");
            }
        } else if (result.getCode() == 134) {
            LoginStatReporter.report();
            if (params.getEncryptType() == 1) {
            }
            EventTracker.track("LW_LOGIN_FAIL_IMEICHECKFAIL");
            result = ApiResponse.error(101, "验证失败，请重新输入密码！");
        } else if (result.getCode() == 10) {
            LoginStatReporter.report();
            EventTracker.track("LW_LOGIN_FAIL_ERRORREQUESTPARAMETERS");
            result = ApiResponse.error(10, "请求参数错误");
        } else if (result.getCode() == -11) {
            // 用户取消登录
            EventTracker.track("LW_LOGIN_FAIL_ERRCANCEL");
            LoginStatReporter.report();
        } else if (result.getCode() == 12) {
            LoginStatReporter.report();
        } else if (result.getCode() == 13) {
            LoginStatReporter.report();
        } else {
            // Codes -11, 12, 13 and any unlisted code keep the server response as it is; only 99
            // is rewritten into the generic no-response error -5.
            LoginStatReporter.report();
            if (result.getCode() == 99) {
                EventTracker.track("LW_LOGIN_FAIL_OTHERERROR");
                result = ApiResponse.error(-5, "网络没有响应，请稍后再试");
            } else {
                EventTracker.track("LW_LOGIN_FAIL_OTHERERROR");
            }
        }

        return result;
    }

    /**
     * Records SdkConfig.currentAccount in the game history, not the record's own account, then
     * saves the record through UserRecordDao; callers set currentAccount first. Returns true
     * whatever the DAO calls report.
     */
    private static boolean saveUcidRecord(UserRecord mLastLoginRecord){
        SdkLogger.info(TAG, "saveUcidRecord", "更新ucid登录历史");

        UserRecordDao dao = AccountCache.getUserRecordDao();
        AccountCache.getGameHistoryDao().save(SdkConfig.currentAccount);
        dao.save(mLastLoginRecord);

        return true;
    }

    /**
     * Credential store for type 3: the ticket goes into the record's ticket field, which
     * getSavedValue for type 3 reads back for background login. Returns true only when both the
     * account insert and the game-history save succeed.
     */
    private static boolean saveAccountHistory(String account, String password, int accountType){
        boolean updated = false;
        SdkLogger.info(TAG, "saveAccountHistory", "更新登录历史");
        ChannelInfo.setAccountType(accountType);
        ChannelInfo.setMobileAccount(account);
        LoginAccountRecord history = new LoginAccountRecord();

        history.setAccount(account);
        history.setTicket(password);
        history.setState(0);
        history.setLoginTime(System.currentTimeMillis());

        UserCache accountDao = AccountCache.getAccountRecordDao();
        GameHistoryDao gameDao = AccountCache.getGameHistoryDao();

        boolean ret1 = accountDao.insert(history);
        boolean ret2 = gameDao.save(SdkConfig.currentAccount);

        if( ret1 && ret2 ){
            updated = true;
        }

        return updated;
    }

    /**
     * Builds the password-login request shared by ucLogin and thirdpartyLogin. Encrypt type 0
     * means plain text that is encrypted here; type 1 means the caller already supplies
     * ciphertext. The request is flagged as type 1 either way, since its password field holds
     * ciphertext in both branches.
     */
    private static UcLoginRequest packLoginData(LoginCallbackHolder params)
            throws Exception {
        UcLoginRequest ucidLoginData = new UcLoginRequest();
        ucidLoginData.setAccount(params.getAccount());

        // 密码加密
        if (params.getEncryptType() == 0) {
            // The throw for an empty cipher lands in the catch below, so an encryption exception
            // and an empty result are reported the same way and surface with the same message.
            try {
                String loginPassword = CryptoUtils.encrypt(1, params.getPassword());
                if( StringUtil.isNotEmpty(loginPassword) ){
                    ucidLoginData.setPassword(loginPassword);
                }else{
                    throw new Exception("账号或密码错误，请重新输入");
                }

            } catch (Exception e) {
                SdkLogger.report(TAG, "packLoginData", "json", "密码采用RSA加密失败", null, 2, "core_4.3.1");
                throw new Exception("账号或密码错误，请重新输入");
            }
        } else if (params.getEncryptType() == 1) {
            // 密码数据本身已是加密后数据
            ucidLoginData.setPassword(params.getPassword());
        } else {
            SdkLogger.report(TAG, "packLoginData", "INNER",
                    "H5传递过来的密码加密类型有误", null, 2, "core_4.3.1");
            throw new Exception("密码加密类型有误");
        }

        // loginMode comes from the caller; backgroundLogin sets it to 2 before replaying a saved
        // credential.
        ucidLoginData.setLoginMode(params.getLoginMode());
        ucidLoginData.setEncryptType(1);

        // 是否需要携带验证码
        String captchaCode = params.getCaptcha();
        // A captcha is attached only when non-empty, so the field stays unset on a first attempt.
        if( StringUtil.isNotEmpty(captchaCode) ){
            ucidLoginData.setCaptcha(captchaCode);
        }

        return ucidLoginData;
    }

    /**
     * 修改登陆密码，成功后更新会话及本地保存的登录记录。
     *
     * @param retryCount RSA认证失败时的剩余重试次数。
     * @param account 登陆账号。
     * @param newPassword 新密码。加密后传递给服务器。
     * @return 修改密码结果。
     */
    public static ApiResponse changePassword(int retryCount, String account, String newPassword) {

        // Follows the RSA retry pattern of ucLogin: on code 133, with retries left and a public
        // key, the request is rebuilt, which encrypts both values again, and sent again.
        ChangePasswordRequest reqData ;
        try {
            reqData = buildChangePasswordData(account, newPassword);
        } catch (Exception e) {
            return ApiResponse.fail(e.getMessage());
        }

        // 发送修改密码请求，使用同步调用。
        ApiResponse changePasswordResult = ApiClient.request("ucid.user.changePassword", reqData, "core_4.3.1");
        // 保存登陆状态
        if (changePasswordResult.isSuccess()) {
            // A successful change carries a new session, so the sid timer restarts with it;
            // saveSession skips the restart when sid or timeout is missing.
            saveSession(changePasswordResult);
            SdkConfig.loggedIn = true;
            SdkConfig.needRetryAccount = false;

            // 更新保存的密码
            int accountType = ChannelInfo.getAccountType();

            // Only account type 0 keeps a local password record to update; other types leave local
            // storage alone.
            switch (accountType) {
                case 0:
                    UserRecord mLastLoginRecord = new UserRecord();
                    if (StringUtil.isNotEmpty(SdkConfig.currentAccount)) {
                        mLastLoginRecord.setAccount(SdkConfig.currentAccount);
                    } else {
                        // Without a current account name the ucid text is used as the record key,
                        // the same key gameLogin uses for its user records.
                        mLastLoginRecord.setAccount(String.valueOf(SdkConfig.ucid));
                    }

                    // The stored value is the encrypted new password from the request, flagged as
                    // not saved; together with the cleared SdkConfig fields below, the old
                    // password no longer counts as remembered.
                    mLastLoginRecord.setPassword(reqData.getSign());
                    mLastLoginRecord.setPasswordSaved(false);
                    mLastLoginRecord.setLoginTime(System.currentTimeMillis());
                    saveUcidRecord(mLastLoginRecord);
                    ChannelInfo.setAccountType(0);

                    // 置密码无效
                    SdkConfig.hasSavedPassword = false;
                    SdkConfig.savedPassword = "";
                    break;
                default:
                    break;
            }

        } else {
            // 修改密码错误，处理各种错误情况。
            if (changePasswordResult.getCode() == 133) {
                // RSA认证失败
                if (retryCount > 0) {
                    if(!CryptoUtils.hasPublicKey()) {
                        changePasswordResult = ApiResponse.error(-5, "网络没有响应，请稍后再试");
                    } else {
                        changePasswordResult = changePassword(retryCount - 1, account, newPassword);
                    }
                } else {
                    changePasswordResult = ApiResponse.error(-5, "网络没有响应，请稍后再试");
                }

            } else if (changePasswordResult.getCode() == 134) {
                changePasswordResult = ApiResponse.fail("安全验证失败，请联系客服。");
            }
        }

        return changePasswordResult;
    }

    /**
     * Two values are encrypted with different modes: mode 1 for the new password, placed in sign,
     * and mode 2 for the account, placed in password. A crypto exception is reported and rethrown
     * with a generic message, which changePassword returns as a failure.
     */
    private static ChangePasswordRequest buildChangePasswordData(String account, String newPassword)
            throws Exception {
        String sign;
        String pwd;

        try {
            sign = CryptoUtils.encrypt(1, newPassword);
            pwd = CryptoUtils.encrypt(2, account);
        } catch (Exception e1) {
            SdkLogger.report(TAG, "constructionChangePasswdData", "INNER",
                    "构造修改密码请求参数出现异常", e1, 2, "core_4.3.1");
            throw new Exception("构造修改密码请求参数出现异常");
        }

        ChangePasswordRequest reqData = new ChangePasswordRequest();
        reqData.setSid(SdkConfig.sid);
        reqData.setPassword( pwd );
        reqData.setSign( sign );
        reqData.setEncryptType(1);

        return reqData;
    }

    /**
     * Leaves the credential check to the game through listener callback 1, passing the game
     * account and password. The game answers with a Bundle holding loginResult and sid. Only code
     * 0 with a non-empty sid goes on to server verification; every path that does not return
     * earlier ends in a generic failure with an empty message.
     */
    private static synchronized ApiResponse gameLogin(LoginCallbackHolder params) {
        // 回调游戏进行游戏账号登录
        Bundle loginParams = new Bundle();
        loginParams.putString("gameAccount", params.getAccount());
        loginParams.putString("password", params.getPassword());
        Bundle response = (Bundle) CoreDispatcher.getInstance().getSdkCallbackListener().callback(1, loginParams);
        ApiResponse loginResult;
        if (response != null) {
            GameLoginResult state = new GameLoginResult();
            state.setCode(response.getInt("loginResult"));
            state.setSid(response.getString("sid"));
            SdkLogger.info(TAG, "gameLogin", "使用游戏老账号进行登录，游戏传入登录结果是：" +
                    "code = " + state.getCode() + ", sid = ***");

            String sid = state.getSid();
            // 验证游戏传入登录状态
            switch (state.getCode()) {
                // Game-side codes map onto SDK errors: -203 other failure, -202 network, -201 and
                // 102 bad credentials, 99 no response; other codes, and a null Bundle, fall
                // through to the generic failure.
                case -203:
                    LoginStatReporter.report();
                    return ApiResponse.error(-5, "其他原因导致登录失败");
                case -202:
                    LoginStatReporter.report();
                    return ApiResponse.error(-5, "网络错误，请稍后再试");
                case -201:
                    LoginStatReporter.report();
                    return ApiResponse.error(102, "账号或密码错误，请重新输入");
                case 0:
                    if (sid != null && sid.length() > 0) {
                        // The game-issued sid is checked through ucid.bind.verify; the response
                        // carries a new sid, timeout, game name, ucid and a password field.
                        VerifyBindRequest verifyBindData = new VerifyBindRequest();
                        verifyBindData.setSid(sid);

                        // 请求传入sid登录并校验sid状态
                        loginRequest = new ApiClient();
                        loginResult = loginRequest.send("ucid.bind.verify",
                                verifyBindData, "core_4.3.1");
                        loginRequest = null;

                        if (loginResult.isSuccess()) {
                            JSONObject gameLoginState = (JSONObject) loginResult.getData();
                            try {
                                String newSid = gameLoginState.getString("sid");
                                int timeout = gameLoginState.getInt("timeout");
                                String gameName = gameLoginState.getString("gameName");
                                int ucid = gameLoginState.getInt("ucid");
                                // All five fields are required; a missing one is reported and the
                                // method falls through to the generic failure.
                                String password = gameLoginState.getString("password");

                                startSidRefresh(newSid, timeout);

                                // For game accounts the nick name is the game account itself,
                                // while currentAccount is the ucid as text.
                                SdkConfig.nickName = params.getAccount();

                                SdkConfig.ucid = ucid;
                                SdkConfig.gameName = gameName;

                                // 登录ucid成功回调
                                Bundle loginInfo = new Bundle();
                                loginInfo.putInt("ucid", SdkConfig.ucid);
                                CoreDispatcher.getInstance().getSdkCallbackListener().callback(4, loginInfo);

                                boolean isRemberd;
                                // A non-blank password in the response is treated as remembered
                                // and becomes the saved password; a blank one clears it.
                                if (StringUtil.isBlank(password)) {
                                    isRemberd = false;
                                } else {
                                    isRemberd = true;
                                }
                                if (isRemberd) {
                                    SdkConfig.hasSavedPassword = true;
                                    SdkConfig.savedPassword = password;
                                } else {
                                    SdkConfig.hasSavedPassword = false;
                                    SdkConfig.savedPassword = "";
                                }

                                SdkConfig.currentParams = params;
                                // Set before saveGameUserRecord, which stores currentAccount in
                                // the game history.
                                SdkConfig.currentAccount = String.valueOf(SdkConfig.ucid);

                                // 保存当前账号安全信息
                                saveGameUserRecord(params, ucid, password, isRemberd);
                                ChannelInfo.setAccountType(1);
                                ChannelInfo.setGameAccount(params.getAccount());
                                ChannelInfo.setUcidAccount(String.valueOf(ucid));

                                if (ChannelInfo.isManualLogin()) {
                                    ChannelInfo.setManualLogin(false);
                                }

                                SdkConfig.loggedIn = true;
                                SdkConfig.needRetryAccount = false;

                                // Prompts are allowed here no matter how the login was started.
                                applyLoginState(loginResult, null, true);

                                SdkLogger.info(TAG, "gameLogin", "校验sid状态成功！");
                                return loginResult;
                            } catch (JSONException e) {
                                SdkLogger.report(TAG, "gameLogin", "json",
                                        gameLoginState.toString(), null, 62, "core_4.3.1");
                            }
                        }
                        SdkLogger.info(TAG, "gameLogin", "校验sid状态请求失败，响应吗：" + loginResult.getCode());
                    }
                    break;
                case 102:
                    LoginStatReporter.report();
                    return ApiResponse.error(102, "账号或密码错误，请重新输入");
                default:
                    LoginStatReporter.report();
                    if (state.getCode() == 99) {
                        return ApiResponse.error(-5, "网络没有响应，请稍后再试");
                    }
                    break;
            }
        }

        SdkLogger.info(TAG, "gameLogin", "游戏账号登录失败，" +
                "loginResult为空或者校验sid失败");
        loginResult = ApiResponse.fail("");
        return loginResult;
    }

    /**
     * 保存绑定游戏账号的ucid登录历史，以及游戏老账号的登录历史。
     */
    private static void saveGameUserRecord(LoginCallbackHolder params, int ucid, String password, boolean isRemember) {
        // Writes two records: a ucid-keyed user record, matched case-insensitively, and a
        // game-account history record, matched exactly. Existing user rows are updated with sync
        // flag U; new ones are inserted with A.
        SdkLogger.info(TAG, "saveGameUserRecord", "保存绑定游戏账号的ucid登录历史记录");
        UserRecordDao userDao = AccountCache.getUserRecordDao();
        UserRecord existing = findHistoryRecord(String.valueOf(ucid), userDao.getAll());
        if (existing != null) {
            existing.setAccount(String.valueOf(ucid));
            existing.setLoginTime(System.currentTimeMillis());
            // With remember off, an existing saved password is only unflagged; the stored value is
            // left in place.
            if (isRemember) {
                existing.setPassword(password);
                existing.setPasswordSaved(isRemember);
            } else if (existing.isPasswordSaved()) {
                existing.setPasswordSaved(false);
            }
            existing.setSyncFlag("U");
            userDao.update(existing);
        } else {
            UserRecord record = new UserRecord();
            record.setAccount(String.valueOf(ucid));
            record.setLoginTime(System.currentTimeMillis());
            if (isRemember) {
                record.setPassword(password);
                record.setPasswordSaved(true);
            } else {
                record.setPasswordSaved(false);
            }
            record.setSyncFlag("A");
            userDao.insert(record);
        }
        AccountCache.getGameHistoryDao().save(SdkConfig.currentAccount);

        SdkLogger.info(TAG, "saveGameUserRecord", "保存游戏老账号登录历史记录");
        LoginHistoryDao historyDao = AccountCache.getLoginHistoryDao();
        LoginHistoryRecord gameRecord = new LoginHistoryRecord();
        gameRecord.setAccount(params.getAccount());
        // The game-account record follows the caller's remember flag and keeps the password the
        // caller passed in; otherwise its password is blanked.
        if (params.isRemember()) {
            gameRecord.setPassword(params.getPassword());
        } else {
            gameRecord.setPassword("");
        }
        gameRecord.setUcid(String.valueOf(ucid));
        gameRecord.setLoginTime(System.currentTimeMillis());
        if (containsAccount(params.getAccount(), historyDao.getAll())) {
            historyDao.update(gameRecord);
        } else {
            historyDao.insert(gameRecord);
        }
        ChannelInfo.setAccountType(1);
    }

    /**
     * 外部完成登录后，应用登录状态并执行登录成功的处理。
     */
    public static void onExternalLoginSuccess(LoginCallbackHolder params, ApiResponse result) throws JSONException {
        // Entry point for logins completed elsewhere. loginResultReady is set before
        // applyLoginState because that method does nothing until it is true.
        if (ChannelInfo.isManualLogin()) {
            ChannelInfo.setManualLogin(false);
        }
        SdkConfig.loginResultReady = true;
        applyLoginState(result, params.getAccount(), true);
        handleLoginResult(params, result);
    }

    /**
     * Exact, case-sensitive match; account must not be null. Decides between update and insert for
     * the game-account history.
     */
    private static boolean containsAccount(String account, ArrayList<LoginHistoryRecord> loginRecordsArray) {
        boolean contains = false;
        for (int i = 0; i < loginRecordsArray.size(); ++i) {
            if (account.equals(loginRecordsArray.get(i).getAccount())) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * Case-insensitive match returning the first hit, or null; account must not be null.
     */
    private static UserRecord findHistoryRecord(String account, ArrayList<UserRecord> historyRecords) {
        UserRecord record = null;

        for (int i = 0; i < historyRecords.size(); ++i) {
            if (account.equalsIgnoreCase(historyRecords.get(i).getAccount())) {
                record = historyRecords.get(i);
                break;
            }
        }

        return record;
    }

    /**
     * 从本地查询账号对应的登录信息（密码或ticket）。
     * @param account 账号。
     * @param accountType 账号类型。
     */
    public static String getSavedValue( String account, int accountType ){
        // Each account type reads its own store: 0 user records, 1 game-account history, 3
        // SMS-ticket records, 301 a per-game history entry, 302 and 303 the single ticket kept by
        // ChannelInfo, and types above 500 third-party records keyed by type and account. A
        // missing record yields an empty string, which backgroundLogin treats as nothing to
        // replay.
        String password;

        switch (accountType) {
            case 0:
                UserRecord mLastLoginRecord = AccountCache.getUserRecordDao().find(account);
                if( mLastLoginRecord != null ){
                    password = mLastLoginRecord.getPassword();
                    break;
                }
                password = "";
                break;
            case 1:
                LoginHistoryRecord gameLoginRecord = AccountCache.getLoginHistoryDao().find(account);
                if( gameLoginRecord != null ){
                    password = gameLoginRecord.getPassword();
                    break;
                }
                password = "";
                break;
            case 3:
                LoginAccountRecord record = AccountCache.getAccountRecordDao().find(account);
                if( record != null ){
                    password = record.getTicket();
                    break;
                }
                password = "";
                break;
            case 301:
                QqHistoryDao qqDao = AccountCache.getQqHistoryDao();
                // This history is looked up by game id, not by account, so the entry counts only
                // when its login name equals the requested account.
                LoginHistoryEntry h = qqDao.find(SdkConfig.gameParams.getGameId());
                if( (h != null) && StringUtil.isEqual(h.getLoginName(), account) ){
                    password = h.getTicket();
                    break;
                }
                password = "";
                break;
            case 302:
            case 303:
                // Types 302 and 303 share one stored ticket, so the account argument plays no part
                // for them.
                password = ChannelInfo.getAliTicket();
                if( password == null ){
                    password = "";
                }
                break;

            default:
                // Types above 500 are looked up by type and account, and the account is compared
                // again after the lookup.
                if( accountType > 500 ){
                    ThirdPartyRecord r = AccountCache.getThirdPartyDao().find(accountType, account);
                    if( (r != null) && StringUtil.isEqual(r.getAccount(), account) ){
                        password = r.getPassword();
                        break;
                    }
                }
                password = "";
                break;
        }
        return password;
    }

    /**
     * 更新会话，并启动sid定时刷新定时器。
     */
    public static void saveSession(ApiResponse result) {
        // Only a successful result with both a non-empty sid and a positive timeout restarts the
        // timer; anything else keeps the current sid and timer.
        if (result != null && result.isSuccess()) {
            JSONObject data = (JSONObject) result.getData();

            String sid = JsonUtil.optString(data, "sid", "");
            int timeout = JsonUtil.optInt(data, "timeout", 0);

            if ((sid != null) && (sid.length() > 0) && (timeout > 0)) {
                startSidRefresh(sid, timeout);
            }
        }
    }

    /**
     * 所有登陆成功后的处理逻辑
     */
    private static void applyLoginState(ApiResponse result, String mLastLoginAccount, boolean showPrompt) throws JSONException {

        // Does nothing until loginResultReady is true. Once ready, the server's open and alpha
        // flags are copied into SdkConfig, and notices are posted only when prompts are wanted,
        // the server is open and the game is not in alpha testing.
        boolean serverOpened = result.isServerOpened();
        boolean alphaTest = result.isAlphaTest();

        if (SdkConfig.loginResultReady) {
            SdkConfig.alphaTest = alphaTest;
            SdkConfig.serverOpened = serverOpened;

            if (showPrompt && serverOpened && !alphaTest) {
                // 显示需要触发的公告
                CallbackListeners.postNotice(0, result.getNotices());
                CallbackListeners.flushNotices();
            }
        }
    }

    /**
     * Shared success step for the token and ticket flows. ucid is optional and defaults to 0, but
     * gameName, sid and timeout are required; a missing one throws JSONException after ucid may
     * already be set, and each caller catches it. Unlike ucLogin, no listener code-4 callback is
     * sent here.
     */
    private static void applyLoginInfo(LoginCallbackHolder params, JSONObject resultData) throws JSONException{
        SdkConfig.ucid = resultData.optInt("ucid");
        SdkConfig.gameName = resultData.getString("gameName");
        SdkConfig.nickName = resultData.optString("nickName");
        SdkConfig.serviceTicket = resultData.optString("serviceTicket");

        startSidRefresh(resultData.getString("sid"), resultData.getInt("timeout"));

        // 保存当前登录账号信息
        SdkConfig.currentParams = params;
        SdkConfig.currentAccount = params.getAccount();

        // 更新用户登陆成功的标识。
        SdkConfig.loggedIn = true;
        SdkConfig.needRetryAccount = false;
    }

    /**
     * 更新ucidHistory中缓存的UCID与密码。
     *
     * @param para 需要保存到ucidHistory的登录参数。
     * @param cachePassword 密码缓存到ucidHistory。
     */
    private static void saveUcidHistory(LoginCallbackHolder para, String cachePassword) {
        // Decides what password the local user record keeps, and resets hasSavedPassword first so
        // it ends true only when a saved password is confirmed. The literal noPwd marks a record
        // whose real password is the existing saved entry. cachePassword is the ciphertext that
        // was sent to the server.
        UserRecord mLastLoginRecord = new UserRecord();
        String ucid = para.getAccount();
        String password = para.getPassword();
        boolean isRemember = para.isRemember();

        SdkConfig.hasSavedPassword = false;
        SdkConfig.savedPassword = "";
        UserRecord findRecord = queryHistoryRecord(ucid);
        // Pre-encrypted logins (type 1) never store the incoming ciphertext; they take over the
        // saved state of an existing record.
        if (para.getEncryptType() == 1) {
            mLastLoginRecord.setAccount(ucid);
            mLastLoginRecord.setLoginTime(System.currentTimeMillis());
            if (findRecord != null && findRecord.isPasswordSaved()) {
                mLastLoginRecord.setPasswordSaved(true);
                SdkConfig.hasSavedPassword = true;
                SdkConfig.savedPassword = findRecord.getSavedPassword();
                if (isRemember) {
                    mLastLoginRecord.setPassword("noPwd");
                }
            } else if (isRemember) {
                mLastLoginRecord.setPassword("noPwd");
            }
        } else {
            // 用户默认输入密码
            if (para.getEncryptType() == 0) {
                // Example: type 0, remember on, no existing record gives a new record with the
                // fresh ciphertext as its password.
                if (findRecord == null) {
                    mLastLoginRecord.setAccount(ucid);
                    mLastLoginRecord.setLoginTime(System.currentTimeMillis());
                    if (isRemember && StringUtil.isNotEmpty(cachePassword)) {
                        mLastLoginRecord.setPassword(cachePassword);
                    }
                } else {
                    if (findRecord.isPasswordSaved()) {
                        String nPwd = findRecord.getSavedPassword();
                        // The stored saved password is compared with the password parameter as
                        // given: a match keeps the saved state, while a mismatch stores the new
                        // ciphertext when remember is on.
                        if (StringUtil.isNotEmpty(nPwd) && StringUtil.isNotEmpty(password) && nPwd.equals(password)) {
                            // 此次输入密码与本地存储密码一致
                            mLastLoginRecord.setAccount(ucid);
                            mLastLoginRecord.setLoginTime(System.currentTimeMillis());
                            SdkConfig.hasSavedPassword = true;
                            SdkConfig.savedPassword = nPwd;
                            if (isRemember) {
                                mLastLoginRecord.setPassword("noPwd");
                                mLastLoginRecord.setPasswordSaved(true);
                            }
                        } else {
                            // 此次输入密码与本地存储密码不一致
                            mLastLoginRecord.setAccount(ucid);
                            mLastLoginRecord.setLoginTime(System.currentTimeMillis());
                            if (isRemember && StringUtil.isNotEmpty(cachePassword)) {
                                mLastLoginRecord.setPassword(cachePassword);
                            }
                        }

                    } else {
                        mLastLoginRecord.setAccount(ucid);
                        mLastLoginRecord.setLoginTime(System.currentTimeMillis());
                        if (isRemember && StringUtil.isNotEmpty(cachePassword)) {
                            mLastLoginRecord.setPassword(cachePassword);
                        }
                    }
                }
            } else {
                // Unknown encrypt types are reported and nothing is saved, leaving the account
                // type and records untouched.
                SdkLogger.report(TAG, "saveUcidHistory", "INNER",
                        "登录时传递过来的密码加密类型有误，客户端可能被破解", null, 3,
                        "core_4.3.1");
                return;
            }
        }
        saveUcidRecord(mLastLoginRecord);
        ChannelInfo.setAccountType(0);
    }

    /**
     * Reads data.ex.yyhost, an array of objects with scope and url, and registers each pair with
     * HostConfig. A malformed entry ends the loop, so entries after it are not applied while
     * entries before it stay set.
     */
    private static void applyExtraHosts(ApiResponse result) {
        JSONObject resultData = (JSONObject) result.getData();

        // 配置新的路由服务器地址列表
        if (resultData != null && resultData.has("ex")) {
            try {
                JSONObject ex = resultData.getJSONObject("ex");
                if (ex != null && ex.has("yyhost")) {
                    JSONArray hosts = ex.getJSONArray("yyhost");

                    if (hosts != null && hosts.length() > 0) {
                        JSONObject oneHost;
                        int size = hosts.length();

                        for (int i = 0; i < size; i++) {
                            oneHost = hosts.getJSONObject(i);
                            HostConfig.setHost(oneHost.getString("scope"), oneHost.getString("url"));
                        }
                    }
                }
            } catch (JSONException e) {
                SdkLogger.info(TAG, "loginInternal", "解析登录响应扩展参数错误");
            }
        }
    }

    /**
     * Mirrors a type-301 login into the ucid user history and game history. The record is written
     * with updateInStorage mode 1 and then mode 0, and each mode's game-history write runs only if
     * that mode's user-record write succeeded. Any exception is logged and swallowed.
     */
    public static void updateQqLoginHistory(ApiResponse result, LoginCallbackHolder para) {
        if( result == null || para == null ){
            return;
        }

        try {
            LoginHistoryEntry item = LoginHistoryEntry.from(result);

            UserRecord ucidRecord = new UserRecord();
            String ucid = "" + item.getUcid();
            String displayName = item.getLoginName();

            ucidRecord.setGameId(SdkConfig.gameParams.getGameId());
            ucidRecord.setLoginTime(System.currentTimeMillis());
            ucidRecord.setSyncFlag("A");
            ucidRecord.setGameName(SdkConfig.gameName);
            ucidRecord.setPasswordSaved(false);
            // This record never holds a real password; the noPwd literal and a cleared saved flag
            // mark it.
            ucidRecord.setPassword("noPwd");
            // 如果接口未响应用户名，则填写UCID
            if( StringUtil.isEmpty(displayName) ){
                displayName = ucid;
            }

            if( StringUtil.isNotEmpty(displayName) ){
                ucidRecord.setAccount(displayName);
                boolean updateOk = AccountCache.getUserRecordDao().updateInStorage(ucidRecord, 1);
                SdkLogger.info(TAG, "updateQqLoginToUcidHistory",
                        "sd->db,更新记录到ucid_history时" + (updateOk ? "成功" : "失败"));

                if (updateOk) {
                    boolean updateOk_game = AccountCache.getGameHistoryDao().updateInStorage(displayName, 1);
                    SdkLogger.info(TAG, "updateQqLoginToUcidHistory",
                            "sd->db,更新记录到ucid_game时" + (updateOk_game ? "成功" : "失败"));
                }


                boolean updateOk_data = AccountCache.getUserRecordDao().updateInStorage(ucidRecord, 0);
                SdkLogger.info(TAG, "updateQqLoginToUcidHistory",
                        "data->db,更新记录到ucid_history时" + (updateOk_data ? "成功" : "失败"));

                if (updateOk_data) {
                    boolean updateOk_game = AccountCache.getGameHistoryDao().updateInStorage(displayName, 0);
                    SdkLogger.info(TAG, "updateQqLoginToUcidHistory",
                            "data->db,更新记录到ucid_game时" + (updateOk_game ? "成功" : "失败"));
                }
            }

        } catch (Exception e) {
            SdkLogger.error(TAG, "updateQqLoginToUcidHistory",
                    "更新ucid_history时出错:" + e.getMessage(), e);
        }
    }

    /**
     * Stores the token from the parameters next to the history entry parsed from the response,
     * with sync flag A; an insert failure is only logged, and exceptions are logged and swallowed.
     */
    public static void updateQqHistoryRecord(ApiResponse result, LoginCallbackHolder para){
        if( result == null || para == null ){
            return;
        }

        try {
            LoginHistoryEntry record = LoginHistoryEntry.from(result);
            record.setToken(para.getToken());

            QqHistoryDao dao = AccountCache.getQqHistoryDao();
            record.setSyncFlag("A");

            if( dao.insert(record) ){
                SdkLogger.info(TAG, "updateQqLoginToQqHistory", "更新记录到qq_history时成功");
            }else{
                SdkLogger.info(TAG, "updateQqLoginToQqHistory", "更新记录到qq_history时失败");
            }
        }catch(Exception e){
            SdkLogger.error(TAG, "updateHistoryRecordForQqLogin",
                        "更新qq_history或出错:" + e.getMessage(), e);
        }
    }

    /**
     * Records whether the server demands a captcha for this account; the set is created on first
     * use.
     */
    private static void setCaptchaRequired(String account, boolean isNeed) {
        if (captchaAccounts == null) {
            captchaAccounts = new HashSet<String>();
        }

        if (isNeed) {
            if (!captchaAccounts.contains(account)) {
                captchaAccounts.add(account);
            }
        } else {
            if (captchaAccounts.contains(account)) {
                captchaAccounts.remove(account);
            }
        }
    }

    /**
     * Returns false before any login response has filled the set, and for an empty account.
     */
    public static boolean isNeedCaptcha(String account) {
        boolean isNeedCaptcha = false;

        if (captchaAccounts == null) {
            SdkLogger.info(TAG, "isNeedCaptcha", "checkCaptchaAccounts is null");
        } else if (StringUtil.isEmpty(account)) {
            SdkLogger.info(TAG, "isNeedCaptcha", "account is null");
        } else {
            isNeedCaptcha = captchaAccounts.contains(account);
        }

        return isNeedCaptcha;
    }

    /** 执行qq账号的登陆操作。 */
    private static synchronized ApiResponse qqLogin(LoginCallbackHolder params, boolean showPrompt) {

        // Sends token and ticket. On success the account falls back first to the response's
        // loginName, then to the ucid, so currentParams holds an account for later background
        // logins.
        ThirdPartyLoginRequest reqData = new ThirdPartyLoginRequest();

        reqData.setToken( params.getToken() );
        reqData.setTicket( params.getTicket() );

        loginRequest = new ApiClient();
        ApiResponse result = loginRequest.send("ucid.user.qqLogin", reqData, "core_4.3.1");
        loginRequest = null;

        SdkLogger.info(TAG, "qqLogin", "执行qq号登录，token：***"
            +",登录结果：" + result.getCode() + ",登录响应码：" + result.getCode());

        if (result.isSuccess()) {
            backgroundLoginPending = false;

            if (ChannelInfo.isManualLogin()) {
                ChannelInfo.setManualLogin(false);
            }

            JSONObject resultData = (JSONObject) result.getData();
            try {
                ChannelInfo.setAccountType(301);
                // 保存ticket，用于下次登陆
                ChannelInfo.setQqToken(params.getToken());

                if( StringUtil.isEmpty(params.getAccount()) && resultData.has("loginName")
                        && StringUtil.isNotEmpty(resultData.optString("loginName")) ){
                    params.setAccount(resultData.optString("loginName"));
                }

                if( StringUtil.isEmpty(params.getAccount()) ){
                    params.setAccount(String.valueOf(resultData.optInt("ucid")));
                }

                // If applyLoginInfo throws, the two history writes and the report task are skipped
                // and the result becomes a generic failure.
                applyLoginInfo(params, resultData);
                updateQqHistoryRecord(result, params);
                updateQqLoginHistory(result, params);
                new ReportTask().execute();
            } catch (JSONException e) {
                SdkLogger.report(TAG, "qqLogin", "json", resultData.toString(), null, 62, "core_4.3.1");
                result = ApiResponse.fail("");
            }

            // The pending flag is finished on success and, on failure, only for codes 10, 139 and
            // 140; on every return path qqLoginPending ends false.
            if (SdkConfig.qqLoginPending) {
                ChannelInfo.finishQqLogin();
            }

        } else {
            LoginStatReporter.report();
            if ((result.getCode() == 10 ||
                result.getCode() == 139 ||
                result.getCode() == 140) && SdkConfig.qqLoginPending) {
                ChannelInfo.finishQqLogin();
            }

            if (result.getCode() == 99) {
                SdkConfig.qqLoginPending = false;
                return ApiResponse.error(-5, "网络没有响应，请稍后再试");
            }
        }

        SdkConfig.qqLoginPending = false;

        return result;
    }

    /** 执行手机短信验证码登陆操作。 */
    private static synchronized ApiResponse mobileLogin(LoginCallbackHolder params, boolean showPrompt) {
        // 统计
        SdkLogger.stat("lw.mobi.login", "", "");

        // SMS-code login sending phone number, code and captcha. The ticket returned on success,
        // not a password, is saved as the type-3 credential that ticketLogin replays during
        // background login.
        SmsCodeLoginRequest reqData = new SmsCodeLoginRequest();
        // 验证短信验证码需要手机号和code
        reqData.setMobile(params.getAccount());
        reqData.setSmsCode(params.getSmsCode());
        reqData.setCaptcha(params.getCaptcha());

        loginRequest = new ApiClient();
        ApiResponse result = loginRequest.send("ucid.user.smsCodeLogin", reqData,
                "core_4.3.1");
        loginRequest = null;

        SdkLogger.info(TAG, "mobileLogin", "执行mobile登录，手机号：" + params.getAccount()
                + ",登录结果：" + result.getCode() + ",登录响应码：" + result.getCode());
        if (result.isSuccess()) {
            // 统计
            SdkLogger.stat("lw.mobi.login.succ", "", "");
            if (StringUtil.isNotEmpty(params.getCaptcha())) {
                SdkLogger.stat("captcha_smscode_login_success", "", "");
            }

            backgroundLoginPending = false;

            if (ChannelInfo.isManualLogin()) {
                ChannelInfo.setManualLogin(false);
            }
            // 登录成功后保存手机号对应的ticket，不存储密码
            JSONObject resultData = (JSONObject) result.getData();
            try {

                // applyLoginInfo runs first so currentAccount is set before saveAccountHistory
                // writes it to the game history.
                applyLoginInfo(params, resultData);
                String ticket = resultData.optString("ticket");
                saveAccountHistory(params.getAccount(), ticket, 3);
                applyLoginState(result, params.getAccount(), showPrompt);

            } catch (JSONException e) {
                SdkLogger.report(TAG, "mobileLogin", "json", resultData.toString(), null, 62, "core_4.3.1");
                result = ApiResponse.fail("");
            }
        } else if (result.getCode() == 99) {
            result = ApiResponse.error(-5, "网络没有响应，请稍后再试");
        }

        return result;
    }

    /**
     * 请求发送短信验证码。
     */
    public static ApiResponse sendSmsCode(String phoneNumber, String captcha) {
        // The captcha is attached only when given, and the success statistic counts only sends
        // that carried one. Code 99 becomes -5, as in the login paths.
        SendSmsRequest requestData = new SendSmsRequest();
        requestData.setMobile(phoneNumber);
        if (StringUtil.isNotEmpty(captcha)) {
            requestData.setCaptcha(captcha);
        }

        ApiResponse result = ApiClient.request("auth.captcha.sendSmsCode", requestData, "core_4.3.1");
        SdkLogger.info(TAG, "sendSmsCode", "请求发送短信验证码，手机号：" + phoneNumber + ",响应码：" + result.getCode());

        if (result.isSuccess() && StringUtil.isNotEmpty(requestData.getCaptcha())) {
            SdkLogger.stat("captcha_send_smscode_success", "", "");
        }

        return (result.getCode() == 99 ? ApiResponse.error(-5, "网络没有响应，请稍后再试")
                : result);
    }

    /**
     * Direct lookup by account; returns null when no record exists.
     */
    public static UserRecord getHistoryRecord(String account) {
        UserRecord record = AccountCache.getUserRecordDao().find(account);
        return record == null ? null : record;
    }

    /**
     * 验证alpha版本激活码。
     *
     * @param alphaCode 激活码
     * @return true 表示激活码有效。
     */
    public static boolean verifyAlphaCode(String alphaCode) {
        // Sends the current SdkConfig.sid with the code; the return value is just the response's
        // success flag.
        VerifyAlphaRequest reqData = new VerifyAlphaRequest();
        reqData.setSid(SdkConfig.sid);
        reqData.setAlphaCode(alphaCode);

        return ApiClient.request("ucid.user.verifyAlpha", reqData, "core_4.3.1").isSuccess();
    }

    /**
     * Pulls the server-side login history and saves each entry that has a ucid as a local user
     * record, marked saved when it carries a password. Returns true whenever the request
     * succeeded, even if uids is missing or empty.
     */
    public static boolean syncUcidHistory(Context activity) {
        boolean historyUpdate = false;

        ApiResponse result = ApiClient.request("ucid.user.ucidHistory", new UcidHistoryRequest(), "core_4.3.1");

        SdkLogger.info(TAG, "syncUcidHistoryRemote", "从sdk服务器获取手机登录历史记录,"
                + "结果：" + result.isSuccess() + ", 响应码：" + result.getCode());

        if (result.isSuccess()) {
            JSONArray historyData = JsonUtil.optJSONArray((JSONObject) result.getData(), "uids", (JSONArray) null);
            if (historyData != null) {
                for (int i = 0; i < historyData.length(); i++) {
                    // 逆序保存
                    JSONObject recordData;
                    try {
                        // Reading from the end: with three entries the indexes read are 2, 1, 0,
                        // so the first array element is saved last.
                        recordData = historyData.getJSONObject(historyData.length() - i - 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        recordData = null;
                    }

                    String ucid = JsonUtil.optString(recordData, "ucid", "");
                    String password = JsonUtil.optString(recordData, "password", "");
                    // A missing loginTime defaults to the current time.
                    long time = JsonUtil.optLong(recordData, "loginTime", System.currentTimeMillis());

                    if (ucid != null && ucid.length() > 0) {
                        // 保存记录
                        UserRecord mUserRecords = new UserRecord();
                        mUserRecords.setAccount(ucid);
                        mUserRecords.setPassword(password);
                        mUserRecords.setLoginTime(time);
                        if (password != null && password.length() > 0) {
                            mUserRecords.setPasswordSaved(true);
                        } else {
                            mUserRecords.setPasswordSaved(false);
                        }
                        saveUcidRecord(mUserRecords);
                    }
                }
            }

            historyUpdate = true;
        }

        return historyUpdate;
    }

    /**
     * 切换到手动登录。
     */
    static public void switchToManualLogin() {
        // Marks login as manual and clears autoLoginDisabled before asking LoginFacade to show the
        // manual login screen.
        SdkLogger.info(TAG, "switchToManualLogin", "切换到手动登录");
        ChannelInfo.setManualLogin(true);
        SdkConfig.autoLoginDisabled = false;
        LoginFacade.showManualLogin();
    }

    /**
     * 标记游戏处于alpha测试阶段。
     */
    public static void enableAlphaTest() {
        // The event is recorded on the calling thread, but the flags change on the UI handler, so
        // they are not yet set when this method returns.
        EventTracker.record("st_login_alphatest");

        SdkConfig.UiHandler.post(new Runnable() {
            @Override
            public void run() {
                SdkConfig.alphaTest = true;
                SdkConfig.loginResultReady = true;

                LocalStore.recordEvent("alpha_code");
            }
        });
    }

    /**
     * 游戏服务器关闭时调用此函数
     */
    public static void notifyServerClosed() {
        // Records the event, then on the UI handler marks the server closed, the result ready and
        // the user logged out.
        EventTracker.record("st_login_serverclose");
        SdkConfig.UiHandler.post(new Runnable() {
            @Override
            public void run() {
                // 标记游戏状态为下线。
                SdkConfig.serverOpened = false;
                SdkConfig.loginResultReady = true;
                SdkConfig.loggedIn = false;

                LocalStore.recordEvent("game_not_open");
            }
        });
    }

    /**
     * 设置登录成功用户的UID
     * @param uid 用户UID
     */
    public static void setLoginUid(String uid) {
        // Set-once value: an existing savedAccountUid is never overwritten, and nothing is stored
        // when account saving is off or the uid is empty.
        if (SdkConfig.accountSaveEnabled
                && StringUtil.isEmpty(SdkConfig.savedAccountUid)
                && StringUtil.isNotEmpty(uid)) {
            SdkConfig.savedAccountUid = uid;
        }
    }

    private static UserRecord queryHistoryRecord(String account){
        return AccountCache.getUserRecordDao().find(account);
    }

    /**
     * 判断登录的账号是否已超过登录有效期。
     *
     * @param mLastLogin 上次登录时间，为0时不判断。
     * @param account 账号。
     * @return 是否已失效
     */
    public static boolean isLoginStateInvalid(long mLastLogin, String account){
        // Only the account equal to savedAccountUid is checked, and only with account saving on;
        // all others count as valid. loginExpireMillis is 90 × 24 × 3600 × 1000 = 7,776,000,000
        // ms, cast to long first because that exceeds the int range. Example: a last login 91 days
        // ago exceeds it and returns true; 0 skips the check.
        boolean invalid = false;
        if( !SdkConfig.accountSaveEnabled ||
            !StringUtil.isNotEmpty(account) ||
            !account.equals(SdkConfig.savedAccountUid) ){
            return invalid;
        }

        long currentTime = System.currentTimeMillis();
        if( (mLastLogin != 0) && (currentTime-mLastLogin>loginExpireMillis) ){
            invalid = true;
            SdkLogger.info(TAG, "isLoginStateInvalid", "距离上次登录时间超过 "
                +(currentTime-mLastLogin)+" ms，合计："+loginExpireMillis/(24*3600*1000) + " 天");
        }

        return invalid;
    }

    /**
     * Type 302 token flow. On success it stores token, ticket, third-party uid and nick name
     * through ChannelInfo, where getSavedValue later reads the ticket, and fills in account (as
     * the ucid) and third-party uid when missing. A JSON error is reported, but the response is
     * still returned as a success.
     */
    private static synchronized ApiResponse alipayLogin(LoginCallbackHolder params, boolean showPrompt) {
        SdkLogger.info(TAG, "alipayLogin", "支付宝账号登录");

        ThirdPartyLoginRequest reqData = new ThirdPartyLoginRequest();

        reqData.setToken(params.getToken());
        reqData.setTicket(params.getTicket());
        reqData.setThirdPartyUid(params.getThirdPartyUid());
        reqData.setLoginMode(params.getLoginMode());

        loginRequest = new ApiClient();
        ApiResponse result = loginRequest.send("ali.alipayLogin", reqData,
                "core_4.3.1");
        loginRequest = null;

        SdkLogger.info(TAG, "alipayLogin", "执行支付宝账号登录，token：***"
                + ",登录结果：" + result.getCode() + ",登录响应码：" + result.getCode());

        if (result.isSuccess()) {
            JSONObject resultData = (JSONObject) result.getData();
            backgroundLoginPending = false;

            if (ChannelInfo.isManualLogin()) {
                ChannelInfo.setManualLogin(false);
            }

            try {
                String mInvisibleTicket = resultData.optString("thirdPartyUid");
                String omnipotentTicket = resultData.optString("ticket", "");
                String nickName = resultData.optString("nickName", "");

                ChannelInfo.setAccountType(302);
                ChannelInfo.saveAliAccount(params.getToken(), omnipotentTicket,
                        mInvisibleTicket, nickName);

                if (StringUtil.isEmpty(params.getAccount())) {
                    params.setAccount(String.valueOf(resultData.optInt("ucid")));
                }

                if (StringUtil.isEmpty(params.getThirdPartyUid())) {
                    params.setThirdPartyUid(mInvisibleTicket);
                }

                applyLoginInfo(params, resultData);
            } catch (JSONException e) {
                SdkLogger.report(TAG, "alipayLogin", "json",
                        resultData.toString(), null, 62, "core_4.3.1");
            }
        } else {
            LoginStatReporter.report();
            switch (result.getCode()) {
            case 99:
                result = ApiResponse.error(-5, "网络没有响应，请稍后再试");
                break;
            default:
                break;
            }
        }

        return result;
    }

    /**
     * Same shape as alipayLogin for type 303, through its own endpoint; both types keep their
     * ticket through ChannelInfo.saveAliAccount, and a JSON error likewise leaves the successful
     * response in place.
     */
    private static ApiResponse taobaoLogin(LoginCallbackHolder params, boolean showPrompt) {
        ThirdPartyLoginRequest requestData = new ThirdPartyLoginRequest();
        requestData.setToken( params.getToken() );
        requestData.setTicket( params.getTicket() );
        requestData.setThirdPartyUid(params.getThirdPartyUid());
        requestData.setLoginMode( params.getLoginMode() );

        loginRequest = new ApiClient();
        ApiResponse result = loginRequest.send("ali.taobaoLogin", requestData,
            "core_4.3.1");
        loginRequest = null;

        SdkLogger.info(TAG, "taobaoLogin", "执行淘宝登陆，token:***" + ",登录"
            + (result.isSuccess() ? "成功" : "失败") + ",登录响应码:" + result.getCode());

        if (result.isSuccess()) {
            backgroundLoginPending = false;

            if (ChannelInfo.isManualLogin()) {
                ChannelInfo.setManualLogin(false);
            }

            JSONObject resultJSON = (JSONObject) result.getData();
            try
            {
                String mInvisibleTicket = resultJSON.optString("thirdPartyUid", "");

                ChannelInfo.setAccountType(303);
                ChannelInfo.saveAliAccount(params.getToken(),
                        resultJSON.optString("ticket", ""), mInvisibleTicket, resultJSON.optString("nickName", ""));

                if( StringUtil.isEmpty( params.getAccount() ) ){
                    params.setAccount(String.valueOf(resultJSON.optInt("ucid")));
                }

                if (StringUtil.isEmpty(params.getThirdPartyUid())) {
                    params.setThirdPartyUid(mInvisibleTicket);
                }

                applyLoginInfo(params, resultJSON);
            }catch( JSONException e ){
                SdkLogger.report(TAG, "taobaoLogin", "json", resultJSON.toString(), null, 62, "core_4.3.1");
            }
        } else {
            LoginStatReporter.report();
            switch (result.getCode()) {
            case 99:
                result = ApiResponse.error(-5, "网络没有响应，请稍后再试");
                break;
            default:
                break;
            }
        }

        return result;
    }

    /**
     * Type 701 flow reached through thirdpartyLogin. The response is stored as an AccountRecord
     * tagged 701 with the account, which backgroundLogin reads for types above 700. Manual-login
     * mode is cleared on success without checking it first.
     */
    private static ApiResponse uc4399Login(LoginCallbackHolder params, boolean showPrompt) {
        ThirdPartyLoginRequest requestData = new ThirdPartyLoginRequest();
        requestData.setToken( params.getToken() );
        requestData.setTicket( params.getTicket() );
        requestData.setThirdPartyUid(params.getThirdPartyUid());
        requestData.setLoginMode( params.getLoginMode() );

        loginRequest = new ApiClient();
        ApiResponse result = loginRequest.send("uc4399.uc4399Login", requestData,
            "core_4.3.1");
        loginRequest = null;

        SdkLogger.info(TAG, "i4399Login", "执行4399登陆，token:***" + ",登录"
            + (result.isSuccess() ? "成功" : "失败") + ",登录响应码:" + result.getCode());

        if( result.isSuccess() ){
            backgroundLoginPending = false;
            ChannelInfo.setManualLogin(false);

            JSONObject resultJSON = (JSONObject) result.getData();
            try{
                ChannelInfo.setAccountType(701);
                ChannelInfo.setVendorUid(params.getThirdPartyUid());
                ChannelInfo.setThirdPartyAccount(params.getAccount());

                AccountRecord record = new AccountRecord(resultJSON, "701");
                record.account = params.getAccount();
                AccountCache.getAccountTypeDao().insert( record );
                applyLoginInfo(params, resultJSON);
            }catch( JSONException e ){
                SdkLogger.report(TAG, "taobaoLogin", "json", resultJSON.toString(), null, 62, "core_4.3.1");
            }
        }else {
            LoginStatReporter.report();
            switch (result.getCode()) {
            case 99:
                result = ApiResponse.error(-5, "网络没有响应，请稍后再试");
                break;
            default:
                break;
            }
        }

        return result;
    }

    /**
     * 执行向SDK-Server刷新sid的调用，根据接口响应调整登陆状态。
     *
     * @return 是否刷新成功。
     */
    private static boolean refreshLogin(){
        // Returns whether the session is valid again. With a background retry pending, the sid
        // refresh is skipped and the saved credential is replayed directly. Otherwise a successful
        // refresh restarts the timer with the new sid and timeout, an invalid-sid reply falls back
        // to backgroundLogin, and other failures are logged only the first time per process.
        RefreshSidRequest reqData = new RefreshSidRequest();
        reqData.setSid(SdkConfig.sid);

        ApiResponse result;
        if( backgroundLoginPending ){
            result = backgroundLogin();
        }else{
            result = ApiClient.request("ucid.user.refreshLogin", reqData, "core_4.3.1");
            if( result.isSuccess() ){
                // 成功刷新，更新当前保存的sid及sid刷新定时器。
                JSONObject resultData = (JSONObject)result.getData();
                try{
                    startSidRefresh(resultData.getString("sid"), resultData.getInt("timeout"));
                }catch(JSONException e){
                    SdkLogger.report(TAG, "refreshLogin", "json", resultData.toString(), null, 62, "core_4.3.1");
                }
            } else if (result.isSidInvalid()) {
                // sid失效，根据已记录的登录方式进行后台登录
                SdkLogger.info(TAG, "refreshLogin",
                        "sid刷新失败，服务器返回sid失效。 无效的SID为" + SdkConfig.sid);
                result = backgroundLogin();
            } else if (!refreshErrorLogged) {
                SdkLogger.info(TAG, "refreshLogin", "sid刷新失败，不是SDK Server协议响应");
                refreshErrorLogged = true;
            }
        }

        // backgroundLogin can return null when no credential path applies, which counts as
        // failure.
        return (result != null) ? result.isSuccess() : false;
    }

    /**
     * 取消登陆。
     * @param rejectWithServerClose true表示通知sdk调用者退出登录；
     *        false表示用户在登录过程中取消了登陆。
     */
    public static void cancelLogin( boolean rejectWithServerClose ){
        // true tells the listeners the user logged out. false aborts an in-flight login: the
        // loading dialog is hidden at once and dismissed on the UI thread, auto login stops, and
        // loginCallback gets -2 when the game is live.
        SdkLogger.info(TAG, "cancelLogin", "");
        if( rejectWithServerClose ){
            LoginNoticeController.setVisible(false);
            CallbackListeners.notifyLogout(0, "退出登录");
        }else{
            SdkLogger.info(TAG, "cancelLogin", "登录中，取消登录");
            LoadingDialog.hide();
            SdkConfig.UiHandler.post(new Runnable(){
                @Override
                public void run() {
                    LoadingDialog.dismiss();
                }
            });

            // loginRequest is non-null only while a send is running, so this aborts the request in
            // progress, if any.
            if (loginRequest != null) {
                loginRequest.cancel();
            }
            LoginFacade.setLoginCancelled(true);
            ChannelInfo.setManualLogin(true);
            LoginFacade.cancelAutoLoginElapse();

            // 登陆中，用户取消
            if( !SdkConfig.alphaTest && SdkConfig.serverOpened && loginCallback != null ){
                loginCallback.callback(-2, null);
            }
        }

        // Session teardown runs in both modes, but only when the game is not in alpha and its
        // server is open; ucid is zeroed before the code-4 callback, so listeners receive 0.
        if (!SdkConfig.alphaTest && SdkConfig.serverOpened) {
            SdkConfig.sid = "";
            SdkConfig.ucid = 0;
            SdkConfig.loggedIn = false;
            SdkLogger.event("login", "C", "");
            // 取消sid定时刷新。
            stopSidRefresh();
            ConfigRefresher.stop();

            SessionCache.save("");
            ChannelInfo.setManualLogin(true);

            Bundle loginState = new Bundle();
            loginState.putInt("ucid", SdkConfig.ucid);
            CoreDispatcher.getInstance().getSdkCallbackListener().callback(4, loginState);
        }
    }

    /**
     * 执行ticket登录。
     *
     * @param params 使用ticket登录，访问UC服务器所需的参数。
     * @param showPrompt 是否显示提示框。
     * @return 登录结果。
     */
    private static synchronized ApiResponse ticketLogin(LoginCallbackHolder params, boolean showPrompt) {
        // 统计
        SdkLogger.stat("lw.mobi.login", "", "");

        // Replays a saved mobile ticket as it was stored. On success the ticket is written back
        // through saveAccountHistory under the caller's account type, and captcha use is counted
        // separately.
        TicketLoginRequest reqData = new TicketLoginRequest();
        reqData.setMobile(params.getAccount());
        reqData.setTicket(params.getTicket());
        reqData.setCaptcha(params.getCaptcha());

        loginRequest = new ApiClient();
        ApiResponse result = loginRequest.send("ucid.user.ticketLogin", reqData,
                "core_4.3.1");
        loginRequest = null;

        SdkLogger.info(TAG, "ticketLogin", "执行ticket登录，账号：" + params.getAccount()
                + ",登录结果：" + result.getCode() + ",登录响应码：" + result.getCode());

        if (result.isSuccess()) {
            SdkLogger.stat("lw.mobi.login.succ", "", "");
            if (StringUtil.isNotEmpty(params.getCaptcha())) {
                SdkLogger.stat("captcha_ticket_login_success", "", "");
            }

            backgroundLoginPending = false;

            if (ChannelInfo.isManualLogin()) {
                ChannelInfo.setManualLogin(false);
            }
            JSONObject resultData = (JSONObject) result.getData();
            try {

                applyLoginInfo(params, resultData);
                saveAccountHistory(params.getAccount(), params.getTicket(), params.getAccountType());
                applyLoginState(result, params.getAccount(), showPrompt);
            } catch (JSONException e) {
                SdkLogger.report(TAG, "ticketLogin", "json", resultData.toString(), null, 62, "core_4.3.1");
                result = ApiResponse.fail("");
            }
        } else {
            LoginStatReporter.report();
            if (result.getCode() == 99) {
                result = ApiResponse.error(-5, "网络没有响应，请稍后再试");
            }
        }

        return result;
    }

    /**
     * Replays the saved credential of currentParams. Eligible types are 0, 3, 301, 302, 303 and
     * above 500; others return null. Each branch fetches its credential, stops the timers and
     * returns an error when it is empty, and otherwise rewrites currentParams before calling that
     * type's login routine with prompts off.
     */
    private static ApiResponse backgroundLogin(){

        SdkLogger.info(TAG, "backgroundLogin", "执行后台登录");
        ApiResponse result = null;

        int accountType = SdkConfig.currentParams != null ?
                SdkConfig.currentParams.getAccountType() : 0;

        if ((SdkConfig.currentParams != null &&
                (accountType == 0 ||
                        accountType == 3 ||
                        accountType == 301 ||
                        accountType == 302 ||
                        accountType == 303)) ||
                (accountType > 500)) {
            if (accountType == 0) {
                SdkLogger.info(TAG, "backgroundLogin", "UC账号后台登录");
                // Type 0 replays the stored record password as already encrypted (encrypt type 1),
                // so packLoginData sends it unchanged. This empty-password branch also clears the
                // session cache.
                String password = getSavedValue(SdkConfig.currentParams.getAccount(), 0);
                if (TextUtils.isEmpty(password)) {
                    clearLoginSession();
                    SessionCache.save("");
                    return ApiResponse.error(101, "密码为空！");
                }
                SdkConfig.currentParams.setPassword(password);
                SdkConfig.currentParams.setLoginMode(2);
                SdkConfig.currentParams.setEncryptType(1);

                result = ucLogin( 1, SdkConfig.currentParams, false);

            } else if (accountType == 3) {
                SdkLogger.info(TAG, "backgroundLogin", "手机号后台登录");
                String ticket = getSavedValue(SdkConfig.currentParams.getAccount(), 3);
                if (TextUtils.isEmpty(ticket)) {
                    clearLoginSession();
                    return ApiResponse.error(140, "ticket 为空！");
                }

                SdkConfig.currentParams.setTicket(ticket);
                SdkConfig.currentParams.setLoginMode(2);
                SdkConfig.currentParams.setEncryptType(0);
                result = ticketLogin( SdkConfig.currentParams, false);

            } else if (accountType == 301) {
                SdkLogger.info(TAG, "backgroundLogin", "QQ账号后台登录");
                String ticket = getSavedValue(SdkConfig.currentParams.getAccount(), 301);
                if (TextUtils.isEmpty(ticket)) {
                    clearLoginSession();
                    return ApiResponse.error(140, "ticket 为空！");
                }

                SdkConfig.currentParams.setTicket(ticket);
                SdkConfig.currentParams.setLoginMode(2);
                SdkConfig.currentParams.setEncryptType(0);
                result = qqLogin( SdkConfig.currentParams, false);
            } else if (accountType == 302) {
                SdkLogger.info(TAG, "backgroundLogin", "支付宝账号后台登录");
                String ticket = getSavedValue(SdkConfig.currentParams.getAccount(), 302);
                if (TextUtils.isEmpty(ticket)) {
                    stopSidRefresh();
                    ConfigRefresher.stop();
                    return ApiResponse.error(140, "ticket 为空！");
                }

                SdkConfig.currentParams.setTicket(ticket);
                SdkConfig.currentParams.setLoginMode(2);
                result = alipayLogin( SdkConfig.currentParams, false);
            } else if (accountType == 303) {
                SdkLogger.info(TAG, "backgroundLogin", "淘宝后台登陆");
                String ticket = getSavedValue(SdkConfig.currentParams.getAccount(), 303);
                if( StringUtil.isEmpty(ticket) ){
                    stopSidRefresh();
                    ConfigRefresher.stop();
                    return ApiResponse.error(140, "ticket为空！");
                }

                SdkConfig.currentParams.setTicket(ticket);
                SdkConfig.currentParams.setLoginMode(2);
                result = taobaoLogin( SdkConfig.currentParams, false);
            } else if (accountType > 500 && accountType < 700) {
                SdkLogger.info(TAG, "backgroundLogin", "第三方账号后台登录");

                String password = getSavedValue(SdkConfig.currentParams.getAccount(), accountType);

                if (TextUtils.isEmpty(password)) {
                    clearLoginSession();
                    return ApiResponse.error(101, "密码为空！");
                }
                SdkConfig.currentParams.setPassword(password);
                SdkConfig.currentParams.setLoginMode(2);
                SdkConfig.currentParams.setEncryptType(1);

                result = thirdpartyLogin( SdkConfig.currentParams, false, 1);
            } else if (accountType > 700) {
                SdkLogger.info(TAG, "backgroundLogin", "第三方账号ticket后台登录");
                // Types above 700 replay the token, account, third-party uid and ticket stored by
                // uc4399Login or aliyunLogin; without a record or token the result stays null.
                AccountRecord yunosRecord = AccountCache.getAccountTypeDao().find(accountType);

                if (yunosRecord != null && yunosRecord.token != null) {
                    SdkConfig.currentParams.setToken(yunosRecord.token);
                    SdkConfig.currentParams.setAccount(yunosRecord.account);
                    SdkConfig.currentParams.setThirdPartyUid(yunosRecord.thirdPartyUid);
                    SdkConfig.currentParams.setLoginMode(2);
                    SdkConfig.currentParams.setTicket(yunosRecord.ticket);

                    result = thirdpartyLogin( SdkConfig.currentParams, false, 1);
                }
            }

            // 后台登录状态调整
            if (result != null && !result.isSuccess()) {
                // Codes 101, 139 and 140 end the refresh cycle. Any other failure sets
                // backgroundLoginPending, so the next timer tick retries the background login
                // instead of refreshing the sid. A null result lands in the else branch and clears
                // the flag.
                switch (result.getCode()) {
                    case 101:
                    case 139:
                    case 140:
                        stopSidRefresh();
                        ConfigRefresher.stop();
                        break;
                    default:
                        backgroundLoginPending = true;
                        break;
                }
            } else {
                backgroundLoginPending = false;
            }
        } else {
            SdkLogger.info(TAG, "backgroundLogin", "不满足后台登录条件，忽略后台登录。");
        }

        return result;
    }

    /**
     * Stops both the sid timer and config refreshing; stored credentials are left as they are.
     */
    private static void clearLoginSession() {
        stopSidRefresh();
        ConfigRefresher.stop();
    }

    /**
     * Types above 700 go to token flows: 701, 702, and error 102 without a request for any other.
     * Types 501 to 700 use the password request from packLoginData, sent to the path
     * ThirdPartyLoginFactory derives from SdkConfig.thirdPartyParams, with the same captcha
     * bookkeeping and 133 retry rule as ucLogin.
     */
    private static synchronized ApiResponse thirdpartyLogin(LoginCallbackHolder params, boolean showPrompt, int retryCount) {
        JSONObject loginResult = null;
        // 发送统计
        SdkLogger.stat("lw.tp.login", "", "");

        ApiResponse result;

        if( params.getAccountType() > 700 ){
            if( params.getAccountType() == 701 ){
                result = uc4399Login(params, showPrompt);
            }else if( params.getAccountType() == 702 ){
                result = aliyunLogin(params, showPrompt);
            }else{
                result = ApiResponse.error(102, "账号类型错误");
            }
        }else{
            UcLoginRequest reqData;

            // 第三方登录需要加密密码
            try{
                reqData = packLoginData(params);
            } catch (Exception e) {
                return ApiResponse.error(101, e.getMessage());
            }

            loginRequest = new ApiClient();
            result = loginRequest.send(ThirdPartyLoginFactory.getPath(SdkConfig.thirdPartyParams),
                    reqData, "core_4.3.1");
            loginRequest = null;

            SdkLogger.info(TAG, "thirdpartyLogin", "执行第三方账号登录，账号：" + params.getAccount()
                    + ",登录结果：" + result.getCode() + ",登录响应码：" + result.getCode());

            if( result.getData() instanceof JSONObject ){
                loginResult = (JSONObject)result.getData();
            }
            if( loginResult != null ){
                int needCaptcha = loginResult.optInt("isCheckCaptcha", 0);
                if( needCaptcha == 0 ){
                    setCaptchaRequired(params.getAccount(), false);
                }else if( needCaptcha == 1 ){
                    setCaptchaRequired(params.getAccount(), true);
                }else{
                    SdkLogger.report(TAG, "thirdpartyLogin", "json", "server return isCheckCaptcha error", null, 63, "core_4.3.1");
                }
            }

            if (result.isSuccess()){
                SdkLogger.stat("lw.tp.login.succ", "", "");
                if (StringUtil.isNotEmpty(params.getCaptcha())) {
                    SdkLogger.stat("captcha_login_success", "", "");
                }

                backgroundLoginPending = false;
                ChannelInfo.setAccountType(params.getAccountType());
                ChannelInfo.setThirdPartyAccount(params.getAccount());

                if (ChannelInfo.isManualLogin()) {
                    ChannelInfo.setManualLogin(false);
                }
                JSONObject resultData = (JSONObject) result.getData();
                try {
                    SdkConfig.ucid = resultData.getInt("ucid");
                    SdkConfig.gameName = resultData.getString("gameName");
                    SdkConfig.nickName = resultData.optString("nickName");
                    SdkConfig.serviceTicket = resultData.optString("serviceTicket");

                    // 登录ucid成功回调
                    Bundle loginState = new Bundle();
                    loginState.putInt("ucid", SdkConfig.ucid);
                    CoreDispatcher.getInstance().getSdkCallbackListener().callback(4, loginState);

                    startSidRefresh(resultData.getString("sid"), resultData.getInt("timeout"));

                    SdkConfig.currentParams = params;
                    SdkConfig.currentAccount = params.getAccount();

                    // The stored password is the request's ciphertext, which backgroundLogin
                    // replays with encrypt type 1.
                    saveThirdPartyRecord(params, reqData.getPassword());
                    SdkConfig.loggedIn = true;
                    SdkConfig.needRetryAccount = false;

                    applyLoginState(result, params.getAccount(), showPrompt);
                } catch (JSONException e) {
                    SdkLogger.report(TAG, "thirdpartyLogin", "json", resultData.toString(), null, 62, "core_4.3.1");
                    result = ApiResponse.fail("");
                }
            } else if (result.getCode() == 133) {
                EventTracker.track("LW_LOGIN_FAIL_RSADECRYPTFAIL");
                // RSA认证失败
                if(!CryptoUtils.hasPublicKey()) {
                    result = ApiResponse.error(-5, "网络没有响应，请稍后再试");
                } else if (params.getEncryptType() == 0) {
                    result = retryCount > 0 ? thirdpartyLogin(params, showPrompt, retryCount - 1)
                            : ApiResponse.error(-5, "网络没有响应，请稍后再试");
                } else {
                    LoginStatReporter.report();
                    result = ApiResponse.error(101, "验证失败，请重新输入密码！");
                }
            } else {
                LoginStatReporter.report();
                if (result.getCode() == 99) {
                    result = ApiResponse.error(-5, "网络没有响应，请稍后再试");
                }
            }
        }

        return result;
    }

    /**
     * Captures account type, channel, game id and name with the ciphertext password; getSavedValue
     * looks it up by account type and account.
     */
    private static void saveThirdPartyRecord( LoginCallbackHolder params, String password ){

        SdkLogger.info(TAG, "saveUcidRecord", "更新第三方账号登录历史");

        ThirdPartyRecord record = new ThirdPartyRecord();

        record.setAccount(params.getAccount());
        record.setAccountType(params.getAccountType());
        record.setChannel(SdkConfig.thirdPartyParams);
        record.setGameId(SdkConfig.gameParams.getGameId());
        record.setGameName(SdkConfig.gameName);
        record.setLoginTime( System.currentTimeMillis() );
        record.setPassword(password);

        AccountCache.getThirdPartyDao().save( record );
    }

    /**
     * Type 702 flow. The response is stored as an AccountRecord tagged 702 with the account and
     * token before the login info is applied, so the record is saved even if applyLoginInfo then
     * fails. Codes 103 and 158 remove stored type-702 records.
     */
    private static ApiResponse aliyunLogin(LoginCallbackHolder params, boolean showPrompt) {
        ThirdPartyLoginRequest reqData = new ThirdPartyLoginRequest();

        reqData.setToken(params.getToken());
        reqData.setTicket(params.getTicket());
        reqData.setThirdPartyUid(params.getThirdPartyUid());
        reqData.setLoginMode( params.getLoginMode() );

        loginRequest = new ApiClient();
        ApiResponse result = loginRequest.send("ali.yunosLogin", reqData,
                "core_4.3.1");
        loginRequest = null;

        SdkLogger.info(TAG, "aliyunLogin", "执行阿里云登陆，token:***"
                +",登录"+ (result.isSuccess()?"成功":"失败")+",登录响应码:"+result.getCode());

        if(result.isSuccess()){
            backgroundLoginPending = false;
            ChannelInfo.setManualLogin(false);
            ChannelInfo.setAccountType(702);
            ChannelInfo.setThirdPartyAccount(params.getAccount());

            JSONObject resultJSON = (JSONObject) result.getData();
            AccountRecord record = new AccountRecord(resultJSON, "702");
            record.account = params.getAccount();
            record.token = params.getToken();
            AccountCache.getAccountTypeDao().insert( record );

            try {
                applyLoginInfo(params, resultJSON);
            } catch (JSONException e) {
                SdkLogger.report(TAG, "taobaoLogin", "json", resultJSON.toString(),null, 62, "core_4.3.1");
            }
        }else{
            LoginStatReporter.report();
            switch( result.getCode() ){
            case 99:
                result = ApiResponse.error(-5, "网络没有响应，请稍后再试");
                break;
            case 103:
            case 158:
                deleteDirtyAliyunHistory( result );
                break;
            default:
                break;
            }
        }

        return result;
    }

    /**
     * Deletes every row whose account_type is 702, not only the current account's, so a later
     * background login for type 702 finds no record to replay.
     */
    private static void deleteDirtyAliyunHistory(ApiResponse result){
        SdkLogger.info(TAG, "deletDirtyAliyunLoginHistory", "");
        if( result != null ){
            int responseCode = result.getCode();
            if( responseCode == 103 || responseCode == 158 ){
                AccountTypeDao typeDao = AccountCache.getAccountTypeDao();
                ContentValues dataSet = new ContentValues();
                dataSet.put("account_type", "702");

                typeDao.delete( typeDao.prepare(dataSet) );
            }
        }
    }

    /** 登录界面登录成功且需要引导时：内测或未开服的页面，否则同onLoginFinished */
    public static void showLoginGuide() {
        // Routes the post-login screens: alpha testing and closed servers take their own paths,
        // which set loginResultReady; an open server finishes normally.
        if (SdkConfig.alphaTest) {
            enableAlphaTest();
        } else if (!SdkConfig.serverOpened) {
            notifyServerClosed();
        } else {
            onLoginFinished();
        }
    }

    /** 登录界面登录成功：欢迎提示，并把登录结果交给游戏 */
    public static void onLoginFinished() {
        // Shows the welcome prompt for currentAccount, queues login result code 0, and flushes the
        // pending login callbacks, in that order.
        LoginPrompt.showWelcome(SdkConfig.currentAccount);
        CallbackListeners.postLoginResult(0, "登录成功");
        CallbackListeners.flushLoginCallbacks();
    }
}
