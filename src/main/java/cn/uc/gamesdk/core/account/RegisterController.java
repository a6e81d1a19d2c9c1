/*
 * Registers a new account over the network and records the result locally. register waits for the
 * system config result and builds a request with the password RSA-encrypted. It then sends the
 * request either to a third-party register API (account type above 500) or to ngaccount.register,
 * and retries after a public-key refresh when the server answers with code 133. Both paths read
 * the captcha flag from the response data and save a login record on success. The ngaccount path
 * also keeps the session id, ucid, timeout and game name in static fields, which onLoginSuccess
 * later copies into SdkConfig, so onLoginSuccess relies on an earlier successful ngaccount
 * registration.
 */
package cn.uc.gamesdk.core.account;

import android.os.Bundle;

import cn.uc.gamesdk.core.CoreDispatcher;
import cn.uc.gamesdk.core.account.thirdparty.ThirdPartyLoginFactory;
import cn.uc.gamesdk.core.message.BubbleMessageStore;
import cn.uc.gamesdk.core.common.CallbackListeners;
import cn.uc.gamesdk.core.config.ConfigRefresher;
import cn.uc.gamesdk.core.config.SystemConfigCtrl;
import cn.uc.gamesdk.lib.cache.AccountCache;
import cn.uc.gamesdk.lib.db.dao.UserRecordDao;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.net.request.RegisterRequest;
import cn.uc.gamesdk.lib.param.RegisterParams;
import cn.uc.gamesdk.lib.payment.PaymentConfigStore;
import cn.uc.gamesdk.lib.model.account.ThirdPartyRecord;
import cn.uc.gamesdk.lib.model.account.UserRecord;
import cn.uc.gamesdk.lib.util.AssetsProvider;
import cn.uc.gamesdk.lib.util.security.CryptoUtils;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterController {

    /**
     * Set from the isCheckCaptcha value of each register response; it keeps its old value when the
     * data is not a JSONObject or the value is neither 0 nor 1.
     */
    private static boolean captchaRequired = false;
    
    public static final String TAG = "RegisteCtrl";
    /**
     * These static fields are filled by a successful registerByNgaccount and read by
     * onLoginSuccess; they are shared across calls, so each successful registration overwrites the
     * previous one.
     */
    private static String userName;

    private static int ucid;
    private static String sessionId;
    private static int timeout;
    private static String gameName;
	@SuppressWarnings("unused")
	private static int isAlpha;
    /**
     * 注册参数封装
     */
    private static RegisterRequest buildRegisterRequest(RegisterParams params) throws Exception {
        // Copies the account fields with register type 1 and stores the auto-register flag in
        // SdkConfig before the password check, so the flag is updated even when the call then
        // throws.
        RegisterRequest request = new RegisterRequest();
        request.setAccount(params.getAccount());
        request.setThirdPartyId(params.getThirdPartyId());
        request.setVerifyId(params.getVerifyId());
        request.setVerifyCode(params.getVerifyCode());
        request.setMobile(params.getMobile());
        request.setEmail(params.getEmail());
        request.setRegisterType(1);
        SdkConfig.autoRegister = params.isAutoRegister();
        String password = params.getPassword();
        // An empty password throws, and register turns the exception message into a failure
        // response.
        if (StringUtil.isEmpty(password)) {
            throw new Exception("密码为空，请重新输入");
        }
        
        String rsaPassword;
        try {
            // Any encryption error is replaced by a fixed message, so the caller always gets
            // readable failure text.
            rsaPassword = CryptoUtils.encrypt(1, password);
        } catch (Exception e) {
            throw new Exception("密码进行RSA加密时失败");
        }
        request.setPassword(rsaPassword);
        return request;
    }

    /**
     * 注册，  <br>
     *
     */
    public static ApiResponse register(final int retry, final RegisterParams params) {
        // retry bounds the number of extra attempts: with retry 1 and code 133 twice, the first
        // call refreshes the key and recurses with 0, and that call returns the -5 failure.
        SdkLogger.logDebug(TAG, "registerInternal", "开始注册");
        // 等待system/config返回结果
        if(!SystemConfigCtrl.waitSystemConfigResult()) {
            return ApiResponse.failure("网络错误，请稍后再试");
        }
        
        RegisterRequest request;
        try {
            request = buildRegisterRequest(params);
        } catch (Exception e) {
            return ApiResponse.failure(e.getMessage());
        }

        ApiResponse networkResponse = null;
        // Account types above 500 go to the third-party register API; 500 and below use
        // ngaccount.register.
        if (params.getAccountType() > 500){
            networkResponse = registerRemote(params, request);
        } else {
            networkResponse = registerByNgaccount(params, request);
        }
        
        // On code 133 the public key is refreshed and register runs again from the start, so
        // buildRegisterRequest encrypts the password with the new key; the nested result is
        // returned directly and skips the end log.
        if (networkResponse.getCode() == 133) {
            if (retry > 0) {
                if (CryptoUtils.refreshPublicKey()) {
                    networkResponse = register(retry - 1, params);
                } else {
                    networkResponse = ApiResponse.failure(-5, "网络没有响应，请稍后再试");
                }
            } else {
                networkResponse = ApiResponse.failure(-5, "网络没有响应，请稍后再试");
            }
            return networkResponse;
        } else if (networkResponse.getCode() == 134) {
            AssetsProvider.showToast("安全验证失败，请联系客服。");
        } else if (networkResponse.getCode() == 99) {
            return ApiResponse.failure(-5, "网络没有响应，请稍后再试");
        }

        SdkLogger.logDebug(TAG, "registerInternal", "结束注册");
        return networkResponse;

    }

    /**
     * 第三方账号注册登陆
     *
     * @param params      请求参数 
     * @param registerReq 注册请求
     * @return 接口响应
     */
    private static ApiResponse registerRemote(RegisterParams params, RegisterRequest registerReq) {
        // The API name comes from ThirdPartyLoginFactory for SdkConfig.thirdPartyParams, and the
        // same value is stored as the record's channel.
        ApiResponse response = ApiClient.request(ThirdPartyLoginFactory.getRegisterApi(SdkConfig.thirdPartyParams), registerReq, "core_4.3.1");
        // The captcha flag is read before the success check, so a failed response can still switch
        // captcha on for the next attempt.
        parseCaptchaFlag(response.getData());
        if (response.isSuccess()) { //注册成功时保存一条第三方登录记录
            ThirdPartyRecord record = new ThirdPartyRecord();
            record.setThirdPartyId(registerReq.getThirdPartyId());
            record.setAccount(registerReq.getAccount());
            record.setGameId(SdkConfig.gameParams.getGameId());
            record.setGameName(SdkConfig.gameName);
            record.setLoginTime(System.currentTimeMillis());
            record.setChannel(SdkConfig.thirdPartyParams);
            record.setAccountType(params.getAccountType());
            saveThirdPartyRecord(record);
        }
        return response;
    }

    /**
     * 保存第三方账号登陆的用户信息
     */
    private static void saveThirdPartyRecord(ThirdPartyRecord record){
        SdkLogger.logDebug(TAG, "saveUcidRecord", "更新第三方账号登录历史");
        AccountCache.getThirdPartyDao().save(record);
    }
    
    private static void parseCaptchaFlag(Object value) {
        // Non-JSONObject data, including null, leaves the flag unchanged; a missing key reads as 0
        // and clears it, and a value such as 2 keeps the old flag and logs an error.
        if (null != value && value instanceof JSONObject) {
            JSONObject j = (JSONObject) value;
            boolean finish = false;
            int state = j.optInt("isCheckCaptcha", 0);
            //0->不需要验证码  1->需要
            if (0 == state) {
                captchaRequired = false;
                finish = true;
            } else if (1 == state) {
                captchaRequired = true;
                finish = true;
            }
            if (!finish) {
                SdkLogger.logErrorDetail(TAG, "register", "json", "server return isCheckCaptcha error", null, 63, "core_4.3.1");
            }
        }
    }

    /**
     * 注册后登录成功的处理
     */
    public static boolean onLoginSuccess() {
        // Copies the values stored by registerByNgaccount; before any successful registration they
        // are still 0 and null.
        SdkConfig.ucid = ucid;
        SdkConfig.gameName = gameName;
        LoginController.startSidRefresh(sessionId, timeout);
        ConfigRefresher.start();
        BubbleMessageStore.refresh();
        SdkConfig.loggedIn = true;
        SdkConfig.needRelogin = false;
        UserRecord userRecord = new UserRecord();
        // The record uses the ucid as text for the account, while registerByNgaccount prefers the
        // entered account.
        userRecord.setAccount(String.valueOf(ucid));
        userRecord.setLoginName(userName);
        userRecord.setAutoRegister(false);
        userRecord.setLoginTime(System.currentTimeMillis());
        // Game login callbacks are posted and flushed before event 4 with the ucid reaches the SDK
        // listener; the record is saved last, and the return value is always true.
        CallbackListeners.postLoginResult(0, "登录成功");
        CallbackListeners.flushLoginCallbacks();

        Bundle b = new Bundle();
        b.putInt("ucid",SdkConfig.ucid);

        CoreDispatcher.getInstance().getSdkCallbackListener().callback(4, b);
        return saveUcidRecord(userRecord);
    }

    public static boolean saveUcidRecord(UserRecord userRecord) {
        // Resets the payment config type to 0 and stores SdkConfig.accountExtra together with the
        // record; it always returns true.
        PaymentConfigStore.setType(0);
        SdkLogger.logDebug(TAG, "saveUcidRecord", "更新ucid登录历史");
        UserRecordDao cache = AccountCache.getUserRecordDao();
        AccountCache.getConfigStore().saveAccountExtra(SdkConfig.accountExtra);
        cache.save(userRecord);
        return true;
    }


    private static  ApiResponse registerByNgaccount(RegisterParams params , RegisterRequest request) {

        ApiResponse response = ApiClient.request("ngaccount.register", request, "core_4.3.1");
        parseCaptchaFlag(response.getData());
        if(response.isSuccess()){
            // A non-empty captcha on a successful registration is logged as a stat event that is
            // not uploaded.
            if (StringUtil.isNotEmpty(request.getCaptcha())) {
                SdkLogger.logStatNoUpload("captcha_reg_success", "", "");
            }

            // If any of sid, timeout, ucid, gameName or isAlpha is missing, a JSONException is
            // logged, no state or record is saved, and the success response is still returned.
            JSONObject obj = (JSONObject)response.getData();
            try {
                String sid = obj.getString("sid");
                int timeout = obj.getInt("timeout");
                int ucid = obj.getInt("ucid");
                String gameName = obj.getString("gameName");
                int isAlpha = obj.getInt("isAlpha");
                RegisterController.gameName=gameName;
                RegisterController.sessionId=sid;
                RegisterController.ucid=ucid;
                RegisterController.timeout=timeout;
                RegisterController.isAlpha=isAlpha;
                RegisterController.userName = request.getAccount();

                UserRecord userRecord = new UserRecord();
                // The record account is the entered account, or the ucid as text when that is
                // empty; for example, an empty account with ucid 123 gives "123".
                userRecord.setAccount(StringUtil.isNotEmpty(params.getAccount()) ? params.getAccount() : String.valueOf(ucid));
                // For auto-registration the stored login name is taken from params.getPassword();
                // otherwise it is the request account.
                if(params.isAutoRegister()) {
                    userRecord.setLoginName(params.getPassword());
                } else {
                    userRecord.setLoginName(request.getAccount());
                }
                userRecord.setAutoRegister(SdkConfig.autoRegister);
                userRecord.setLoginTime(System.currentTimeMillis());
                SdkConfig.sid = sid;
                SdkConfig.ucid = ucid;
                // optString keeps a missing serviceTicket from throwing, unlike the getString
                // reads above.
                SdkConfig.serviceTicket = obj.optString("serviceTicket");
                Bundle b = new Bundle();
                b.putInt("ucid",SdkConfig.ucid);

                CoreDispatcher.getInstance().getSdkCallbackListener().callback(4,b);
                // accountExtra is cleared before saveUcidRecord, so this record is stored with an
                // empty extra.
                SdkConfig.accountExtra = "";
                saveUcidRecord(userRecord);
            } catch (JSONException e) {
                SdkLogger.logErrorDetail(TAG, "register", "json", String.valueOf(e.getMessage()), null, 62, "core_4.3.1");
            }

        }
        return response;
    }



    public static boolean isCaptchaRequired() {
        return captchaRequired;
    }

    public static ApiResponse sogouRegisterSuggest() {
        // The suggestion request is sent with no request body.
        return ApiClient.request("ngaccount.sogouRegisterSuggest", null, "core_4.3.1");

    }

}
