/*
 * Runs the phone-number quick login that works by an upstream SMS: on a background thread it asks
 * the server for SMS content and a key, hands them to SendUpSmsCtrl to send, then polls the server
 * with the same content and key until login succeeds, a stop code arrives or the total time runs
 * out. The result always reaches the caller through the callback, with 1 for success and -1 for
 * any failure. Success writes the session into SdkConfig's static fields and saves a login history
 * record. Timing comes from remote config when the class loads.
 */
package cn.uc.gamesdk.core.account.quicklogin;

import android.os.Looper;

import cn.uc.gamesdk.core.account.LoginController;
import cn.uc.gamesdk.core.account.LoginException;
import cn.uc.gamesdk.lib.api.params.ApiRequestParams;
import cn.uc.gamesdk.lib.common.Callback;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.cache.AccountCache;
import cn.uc.gamesdk.lib.db.dao.GameHistoryDao;
import cn.uc.gamesdk.lib.cache.account.UserCache;
import cn.uc.gamesdk.lib.login.LoginCallbackHolder;
import cn.uc.gamesdk.lib.log.EventTracker;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.log.StatEvent;
import cn.uc.gamesdk.lib.log.Statistics;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.channel.ChannelInfo;
import cn.uc.gamesdk.lib.prefs.RemoteConfig;
import cn.uc.gamesdk.lib.model.account.LoginAccountRecord;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一键登录控制器
 */
public class PhoneQuickLoginCtrl {
    public static final String TAG = "PhoneQuickLoginCtrl";
    // 总轮询时间
    private static int aggLoopMillis = 20;
    // 轮询的间隔时间
    private static int delayPerLoopMillis = 2;
    // 开始轮询前的延时
    private static int delayBeforeLoopMillis = 2;
    // 一键登录功能开关
    public static boolean phoneLoginEnabled = true;

    static {
        // Remote values are in seconds and are turned into milliseconds here, once, when the class
        // loads; a missing key keeps the default, so aggLoop defaults to 20 * 1000 = 20000 ms.
        RemoteConfig rc = RemoteConfig.getInstance();
        aggLoopMillis = rc.getInt("aggLoop", aggLoopMillis) * 1000;
        delayPerLoopMillis = rc.getInt("delayPerLoop", delayPerLoopMillis) * 1000;
        delayBeforeLoopMillis = rc.getInt("delayBeforeLoop", delayBeforeLoopMillis) * 1000;

    }

    /**
     * 
     *该方法的功能描述：启动一键登录
     */
    public static void startQuickLogin(final Callback<ApiResponse> callback) {
        // The request, the send and the polling are all blocking network or SMS work, so they run
        // in order on this one thread rather than on the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ret = true;

                try {
                    // 请求上行短信内容
                    UpSmsCodeInfo upSmsInfo = requestUpSmsCode();

                    // 发送短信
                    ret &= sendSmsIfNeeded(upSmsInfo);

                    // ret starts true, so after the &= it is exactly the send result.
                    if (ret) {
                        // 发送短信成功，开启线程轮询登录结果
                        runPollingOnWorker(upSmsInfo, callback);
                    }

                    if (!ret) {
                        // 发送短信失败
                        callback.callback(-1, ApiResponse.fail(""));
                    }
                } catch (LoginException e) {
                    // requestUpSmsCode throws with the server's code and message; the callback
                    // still gets -1 and only the message is passed on.
                    callback.callback(-1, ApiResponse.fail(e.getMessage()));
                }

            }
        }, "quickLogin").start();
    }

    /**
     * 开关加载
     * @param config
     */
    public static void loadSwitch(JSONObject config){
        
        if (config != null) {
            // optInt gives 0 when the key is absent, so a missing key turns quick login off; a
            // null config leaves the current value as it is.
            phoneLoginEnabled = (config.optInt("phoneLoginSwitch") == 1) ? true : false;
        }
        
    }
    
    /**
     * 
     *该方法的功能描述：一键登录保存帐号信息
     * @param mobile 手机号
     * @param ticket 认证信息
     * @return 是否成功
     */
    private static boolean saveAccountHistory(String mobile, String ticket, int channelId) {
        // Sets the channel and display account, then saves a history record with status 0. It
        // reads SdkConfig.currentAccount, so the caller must set that before calling.
        SdkLogger.debug(TAG, "saveAccountHistory", "更新登录历史");
        ChannelInfo.setChannelId(channelId);
        ChannelInfo.setDisplayAccount(mobile);
        LoginAccountRecord account = new LoginAccountRecord();
        account.setAccount(mobile);
        account.setTicket(ticket);
        account.setStatus(0);
        account.setLastLoginTime(System.currentTimeMillis());
        UserCache accountDao = AccountCache.getHistoryDao();
        GameHistoryDao accountFlag = AccountCache.getFlagDao();

        // 两项都要执行，不短路
        boolean historySaved = accountDao.save(account);
        boolean flagSaved = accountFlag.setCurrentAccount(SdkConfig.currentAccount);
        return historySaved && flagSaved;
    }

    /**
     * 
     *该方法的功能描述：请求上行短信内容
     * @return 上行短信信息
     * @throws LoginException 
     */
    private static UpSmsCodeInfo requestUpSmsCode() throws LoginException {

        // 请求服务器,获取短信内容及运营商信息
        ApiResponse resultUpSmsCode = ApiClient.request("auth.captcha.getUpSmsCode", new ApiRequestParams() {
            @Override
            public JSONObject toJson() {
                return new JSONObject();
            }

        }, "core_4.3.1");

        // The response is recorded before the null check, so a missing response is counted too.
        Statistics.record(101003, resultUpSmsCode);

        // No response becomes code -1 with an empty message.
        if (resultUpSmsCode == null) {
            // 无响应时按失败处理
            throw new LoginException(-1, "");
        }

        if (!resultUpSmsCode.isSuccess()) {
            throw new LoginException(resultUpSmsCode.getCode(), resultUpSmsCode.getMessage());
        }

        // The data is cast to JSONObject and handed whole to UpSmsCodeInfo.
        return new UpSmsCodeInfo((JSONObject) resultUpSmsCode.getData());
    }

    /**
     * 
     *该方法的功能描述：发送短信
     * @param upSmsInfo 
     * @throws LoginException 
     */
    private static boolean sendSmsIfNeeded(UpSmsCodeInfo upSmsInfo) throws LoginException {

        // A null info returns false without tracking anything, and the caller reports a failure.
        boolean ret = false;

        if (upSmsInfo != null) {
            // 发送上行短信
            ret = SendUpSmsCtrl.sendUpSms(upSmsInfo);

            // 统计发送结果
            EventTracker.track(new StatEvent(101004, 5, ret ? 1 : 0));
        }

        return ret;
    }

    /**
     * 
     *该方法的功能描述：轮询
     * @param upSmsInfo
     * @param callback
     */
    private static void pollSmsLogin(UpSmsCodeInfo upSmsInfo, Callback<ApiResponse> callback) {
        // Polling needs both the SMS content and the key; without them it fails at once and makes
        // no request.
        if (upSmsInfo == null || StringUtil.isEmpty(upSmsInfo.getSmsContent())
                || StringUtil.isEmpty(upSmsInfo.getSmsKey())) {
            callback.callback(-1, ApiResponse.fail("轮询失败"));
            return;
        }

        // True only while the latest response asked for a retry; together with the deadline it
        // decides whether the loop goes on.
        boolean isLater = false;
        // The start time is taken before the first delay, so that delay counts against the total:
        // with the defaults, 2000 ms of waiting leaves about 18000 ms of polling.
        long start = System.currentTimeMillis();

        try {
            // 延时执行第一次请求
            Thread.sleep(delayBeforeLoopMillis);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        ApiResponse ucResult = null;

        do {
            // 发送登录请求
            UpSmsLoginRequest upSmsLogin = new UpSmsLoginRequest();
            upSmsLogin.smsContent = upSmsInfo.getSmsContent();
            upSmsLogin.smsKey = upSmsInfo.getSmsKey();

            // 往服务器轮询当前请求的短信验证状态
            ApiRequestParams data = upSmsLogin;
            String apiName = "ucid.user.upSmsCodeLogin";
            ucResult = ApiClient.request(apiName, data, "core_4.3.1");

            Statistics.record(101005, ucResult);

            // 统计登录请求
            EventTracker.count("st_login_upsms_getStatus_e");

            // With no response, continue jumps to the loop test with isLater unchanged; on the
            // first pass it is still false, so polling ends and the message becomes the timeout
            // text.
            if (ucResult == null) {
                try {
                    Thread.sleep(delayPerLoopMillis);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                continue;
            }

            // getString and getInt throw when gameName, sid or timeout is missing, which leads to
            // the failure callback; the opt fields fall back to 0 or "".
            if (ucResult.isSuccess()) {
                JSONObject data1 = (JSONObject) ucResult.getData();
                try {
                    SdkConfig.ucid = data1.optInt("ucid");
                    SdkConfig.gameName = data1.getString("gameName");
                    SdkConfig.nickName = data1.optString("nickName");

                    SdkConfig.serviceTicket = data1.optString("serviceTicket");

                    // Starts refreshing the session id, using the timeout the server sent.
                    LoginController.startSidRefresh(data1.getString("sid"), data1.getInt("timeout"));

                    final String ticket = data1.optString("ticket");
                    final String mobile = data1.optString("mobile");

                    // 设置用户为登录状态
                    SdkConfig.loggedIn = true;
                    SdkConfig.guestLogin = false;
                    
                    LoginCallbackHolder cbh = new LoginCallbackHolder();

                    cbh.setAccount(mobile);
                    cbh.setLoginType(3);
                    cbh.setTicket(ticket);
                    cbh.setQuickLogin(true);
                    cbh.setMobileBound(true);
                    cbh.setSafeCode(null);
                    cbh.setSafeCodeLocked(false);
                    cbh.setSafeCodeExpire(0);
                    
                    // The holder and currentAccount must be in place before saveAccountHistory,
                    // which stores SdkConfig.currentAccount as the current flag.
                    SdkConfig.currentParams = cbh;

                    // 设置当前登录账号为手机号
                    SdkConfig.currentAccount = mobile;

                    // Channel 3 here matches login type 3 on the holder.
                    saveAccountHistory(mobile, ticket, 3);
                    LoginController.onExternalLoginSuccess(cbh, ucResult);

                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.callback(-1, ApiResponse.fail(""));
                    return;
                }
                // The success callback comes only after the login controller has been told.
                callback.callback(1, ucResult);
                return;
            }

            // 99 and 175 sleep and ask for another round; 10, 176 and 999 stop. Any other code
            // leaves isLater as it was, so after an earlier retry the loop repeats at once,
            // without sleeping.
            switch (ucResult.getCode()) {
                case 99:
                case 175:
                    // 稍后重试
                    try {
                        Thread.sleep(delayPerLoopMillis);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    isLater = true;
                    break;
                case 10:
                case 176:
                case 999: // 停止轮询
                    isLater = false;
                    break;
                default:
                    break;
            }
        }
        // 如果在超时之前且未轮询到结果
        while ((System.currentTimeMillis() - start < aggLoopMillis) && isLater);

        // 轮询结束仍未登录成功
        String msg = (!isLater && ucResult != null) ? ucResult.getMessage() : "登录超时";
        // If polling stopped with a response, the server's message is used; if it was still
        // retrying at the deadline, or had no response, the timeout text is used.
        callback.callback(-1, ApiResponse.fail(msg));
    }

    /**
     * 
     *该方法的功能描述：在非主线程中执行轮询
     * @param upSmsInfo
     * @param callback
     */
    private static void runPollingOnWorker(final UpSmsCodeInfo upSmsInfo, final Callback<ApiResponse> callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                pollSmsLogin(upSmsInfo, callback);
            }
        };
        // On the main thread polling gets its own thread; when called from startQuickLogin it is
        // already on a worker, so it runs inline.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            new Thread(runnable, "pollSmsLogin").start();
        } else {
            runnable.run();
        }

    }
}
