/*
 * Handles H5 bridge actions for login, registration, account history, auto-login and logout.
 * execute maps an action name to a private handler, masks password values in the result text
 * before logging it, and returns the handler's result. Handlers read and update shared static
 * state in SdkConfig and ChannelInfo, such as loggedIn, sid, ucid and the auto-login flag, and use
 * AccountCache stores for history. isSynch reports a fixed subset of action names as synchronous.
 */
package cn.uc.gamesdk.core.bridge.service;

import android.os.Bundle;

import cn.uc.gamesdk.core.CoreDispatcher;
import cn.uc.gamesdk.core.account.LoginController;
import cn.uc.gamesdk.core.account.RegisterController;
import cn.uc.gamesdk.core.account.widget.LoginWidgetManager;
import cn.uc.gamesdk.core.account.widget.controller.UCLoginLayoutController;
import cn.uc.gamesdk.core.bridge.api.Service;
import cn.uc.gamesdk.core.bridge.api.ServiceResult;
import cn.uc.gamesdk.core.common.CallbackListeners;
import cn.uc.gamesdk.core.config.ConfigCache;
import cn.uc.gamesdk.core.ext.session.SessionCache;
import cn.uc.gamesdk.core.view.SdkViewController;
import cn.uc.gamesdk.lib.cache.AccountCache;
import cn.uc.gamesdk.lib.db.dao.LoginHistoryDao;
import cn.uc.gamesdk.lib.db.dao.UserRecordDao;
import cn.uc.gamesdk.lib.model.account.LoginHistoryRecord;
import cn.uc.gamesdk.lib.model.account.LoginHistoryEntry;
import cn.uc.gamesdk.lib.model.account.UserRecord;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.channel.ChannelInfo;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.login.LoginCallbackHolder;
import cn.uc.gamesdk.lib.param.RegisterParams;
import cn.uc.gamesdk.lib.util.AssetsProvider;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录注册相关功能服务类
 */
public class LoginService extends Service {

    /**
     * 日志标签
     */
    private static final String LOG_TAG = "LoginService";

    /**
     * 获取登录历史记录
     */
    public static final String METHOD_GET_LOGIN_HISTORY = "getLoginHistory";

    /**
     * 获取登录显示配置
     */
    private static final String METHOD_GET_LOGIN_CONFIG = "getLoginConfig";
    /**
     * 获取游戏账号列表
     */
    private static final String METHOD_GET_LOGIN_HISTORY_WITH_GAME = "getLoginHistoryWithGame";

    /**
     * Action served by getLoginHistoryWithGameSync, which never triggers a cloud sync of UC
     * history.
     */
    private static final String METHOD_GET_LOGIN_HISTORY_WITH_GAME_SYNC = "getLoginHistoryWithGameSync";

    /**
     * 删除登录历史记录
     */
    private static final String METHOD_DELETE_LOGIN_HISTORY = "deleteLoginHistory";

    /**
     * 普通登录
     */
    private static final String METHOD_LOGIN = "login";

    /**
     * 注册
     */
    private static final String METHOD_REGISTER = "register";

    /**
     * 注册成功之后会调用此方法登录
     */
    private static final String METHOD_DO_LOGIN_FOR_REGISTER = "doLoginForRegister";

    /**
     * 退出SDK
     */
    private static final String METHOD_EXIT_SDK = "exitSdk";

    /**
     * CP登录通知
     */
    private static final String METHOD_LOGIN_NOTIFY_CP = "loginNotifyCp";

    /**
     * 注销
     */
    private static final String METHOD_LOGOUT = "logout";

    /**
     * 修改密码
     */
    private static final String METHOD_CHANGE_PASSWORD = "changePassword";

    /**
     * 注销通知
     */
    private static final String METHOD_LOGOUT_NOTIFY_CP = "logoutNotifyCp";

    /**
     * 获取ucid登录历史账号数
     */
    private static final String METHOD_GET_UCID_LOGIN_HISTORY_COUNT = "getUCIDLoginHistoryCount";

    /**
     * 游客账号绑定的登录账号
     */
    private static final String METHOD_LOGIN_FOR_GUEST_BIND = "loginForGuestBind";

    /**
     * 游客账号绑定的注册
     */
    private static final String METHOD_REGISTER_FOR_GUEST_BIND = "registerForGuestBind";

    /**
     * 设置自动登录状态
     */
    private static final String METHOD_SET_AUTO_LOGIN_STATE = "setAutoLoginState";

    /**
     * Action for jumpToLoginWidget. execute returns that handler's result without logging it.
     */
    private static final String METHOD_JUMP_TO_LOGIN_WIDGET = "jumpToLoginWidget";


    /**
     * Action for getQqLoginHistory, which needs a gameId argument.
     */
    private static final String METHOD_GET_QQ_LOGIN_HISTORY = "getQqLoginHistory";

    /**
     * 是否同步历史账号
     */
    private static boolean accountSynced = false;


    /**
     * 更改密码
     * 
     * @param jsonObject
     * @return
     */
    private ServiceResult changePassword(JSONObject jsonObject) {
        // Reads "oldPassword" and "password" (each "" if missing) and wraps the controller's
        // response data as a success result. Any failure travels inside that data.
        SdkLogger.logCost(LOG_TAG, "changePassword", "enter", "");
        String oldPassword = jsonObject.optString("oldPassword");
        String data = jsonObject.optString("password");
        ApiResponse apiResult = LoginController.changePassword(1, oldPassword, data);
        SdkLogger.logCost(LOG_TAG, "changePassword", "cost", "");
        return ServiceResultConverter.toSuccessResult(apiResult.getData());
    }

    /**
     * 删除登录历史记录
     * 
     * @param jsonObject
     *            包含accountType键
     * @return
     */
    private ServiceResult deleteLoginHistory(JSONObject jsonObject) {
        // 默认为UC账号类型
        int accountType = jsonObject.optInt("accountType");

        // optInt yields 0 when accountType is missing, and 0 selects the UC account store. A
        // missing account becomes "".
        String account = jsonObject.optString("account");
        ServiceResult serviceResult = null;
        // 按accountType取不同的缓存
        switch (accountType) {
            // Deletes using a record that carries only the account name.
            case 0: {
                UserRecordDao recordStore = AccountCache.getUcRecordStore();
                UserRecord goalItem = new UserRecord();
                goalItem.setAccount(account);
                recordStore.delete(goalItem);
                serviceResult = ServiceResultConverter.toWrapSuccessResult(null);
            }
                break;
            // Type 1 removes the entry from the game-account login history.
            case 1: {
                LoginHistoryDao gameRecordStore = AccountCache.getLoginHistoryDao();
                LoginHistoryRecord goalItem = new LoginHistoryRecord();
                goalItem.setAccount(account);
                gameRecordStore.removeRecord(goalItem);
                serviceResult = ServiceResultConverter.toWrapSuccessResult(null);
            }
                break;
            // Any other type gets an error result and nothing is deleted.
            default: {
                serviceResult = ServiceResultConverter.toErrorResult("accountType参数有误");
            }
                break;
        }
        return serviceResult;
    }

    /**
     * 执行登录
     */
    private ServiceResult doLoginForRegister(JSONObject args) {
        // The arguments are ignored; this only completes the post-registration login.
        RegisterController.onLoginSuccess();
        return ServiceResultConverter.toWrapSuccessResult(null);
    }

    /**
     * 退出SDK
     * @return
     */
    private ServiceResult exitSdk() {
        // While not logged in, or while a login is still running, the SDK views are released.
        // Otherwise the server is notified of the close.
        if (!SdkConfig.loggedIn || SdkConfig.loginInProgress) {
            // 登录未成功或者登录尚未完成
            SdkViewController.getInstance().releaseViews();
        } else {
            LoginController.notifyServerClosed();
        }
        return ServiceResultConverter.toWrapSuccessResult(null);
    }

    /**
     * 获取登录配置
     */
    private ServiceResult getLoginConfig() {
        // allowGameLogin is true exactly when gameAccountTitle is non-empty.
        JSONObject result = new JSONObject();
        try {
            result.put("lastAccountType", ChannelInfo.getLastAccountType());
            result.put("allowGameLogin", !SdkConfig.gameAccountTitle.equals(""));
            result.put("gameAccountTitle", SdkConfig.gameAccountTitle);
            result.put("isAutoLogin", ChannelInfo.isAutoLogin());
        } catch (JSONException e) {
            SdkLogger.logErrorDetail(LOG_TAG, "getLoginConfig", "json", "", e, 2, "core_4.3.1");
            return ServiceResultConverter.toErrorResult("getLoginConfig", e);
        }
        return ServiceResultConverter.toWrapSuccessResult(result);
    }

    /**
     * 获取登录历史记录
     * 
     * @param jsonObject
     *            包含accountType键
     * @return
     */
    private ServiceResult getLoginHistory(JSONObject jsonObject) {
        SdkLogger.logCost(LOG_TAG, "getLoginHistory", "enter", "");
        ServiceResult result = null;
        // Missing accountType is treated as 0, the UC account type.
        int accountType = jsonObject.optInt("accountType", 0);
        JSONArray recordsJsonArray = new JSONArray();
        // 按accountType取不同的缓存
        switch (accountType) {
            case 0: {
                UserRecordDao recordStore = AccountCache.getUcRecordStore();
                ArrayList<UserRecord> records = recordStore.getRecords();
                // 是否尝试同步过 历史记录
                if (records.size() == 0 && !accountSynced) {
                    // 云端拉取 账号历史
                    accountSynced = LoginController.syncUcidHistory(AssetsProvider.getContext());
                    // Re-reads the store so records pulled by the sync are returned. Because
                    // accountSynced is static and only set from the sync result, an empty store
                    // triggers another sync attempt on each call until one succeeds.
                    records = recordStore.getRecords();
                }
                // Each record becomes one JSON element, so an empty store gives an empty array
                // with a success result.
                int size = records.size();
                for (int i = 0; i < size; i++) {
                    JSONObject json = records.get(i).toJson();
                    recordsJsonArray.put(json);
                }
                SdkLogger.logCost(LOG_TAG, "getLoginHistory", "cost", "获取UC账号历史");
                result = ServiceResultConverter.toWrapSuccessResult(recordsJsonArray);
            }
                break;
            // The game-account history is read locally only; there is no sync step.
            case 1: {
                LoginHistoryDao gameRecordStore = AccountCache.getLoginHistoryDao();
                ArrayList<LoginHistoryRecord> records = gameRecordStore.getAll();
                int size = records.size();
                for (int i = 0; i < size; i++) {
                    JSONObject json = records.get(i).toJson();
                    recordsJsonArray.put(json);
                }
                SdkLogger.logCost(LOG_TAG, "getLoginHistory", "cost", "获取游戏账号历史");
                result = ServiceResultConverter.toWrapSuccessResult(recordsJsonArray);
            }
                break;
            default:
                SdkLogger.logCost(LOG_TAG, "getLoginHistory", "cost", "accountType参数错误");
                result = ServiceResultConverter.toErrorResult("accountType参数有误");
                break;
        }
        return result;
    }

    /**
     * A negative count leaves "count" unset and so produces an error result. A count of 0 gives
     * {"count":0}.
     */
    private ServiceResult getLoginHistoryCount(JSONObject argJson) {
        UserRecordDao recordStore = AccountCache.getUcRecordStore();
        int count = recordStore.count();
        JSONObject json = new JSONObject();
        if (count >= 0) {
            try {
                json.put("count", count);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Checking for the key covers both a negative count and a JSONException from put.
        if (json.has("count")) {
            return ServiceResultConverter.toWrapSuccessResult(json);
        } else {
            return ServiceResultConverter.toErrorResult("获取UC账号登录历史出错");
        }
    }

    /**
     * 不需要检测游戏是否支持该种登录历史
     * 
     * @param jsonObject
     * @return
     */
    private ServiceResult getLoginHistorySync(JSONObject jsonObject) {
        // Same output as getLoginHistory, but an empty UC store is returned as is, with no cloud
        // sync.
        SdkLogger.logCost(LOG_TAG, "getLoginHistorySync", "enter", "");
        ServiceResult result = null;

        // 默认为UC账号类型
        int accountType = jsonObject.optInt("accountType", 0);
        JSONArray recordsJsonArray = new JSONArray();
        int size;
        switch (accountType) {
            case 0: {
                ArrayList<UserRecord> records = AccountCache.getUcRecordStore().getRecords();
                size = records.size();
                for (int i = 0; i < size; i++) {
                    JSONObject json = ((records.get(i))).toJson();
                    recordsJsonArray.put(json);
                }
                SdkLogger.logCost(LOG_TAG, "getLoginHistorySync", "cost", "获取UC账号历史");
                result = ServiceResultConverter.toWrapSuccessResult(recordsJsonArray);
            }
                break;
            case 1: {
                ArrayList<LoginHistoryRecord> records = AccountCache.getLoginHistoryDao().getAll();
                size = records.size();
                for (int i = 0; i < size; i++) {
                    JSONObject json = (records.get(i)).toJson();
                    recordsJsonArray.put(json);
                }
                SdkLogger.logCost(LOG_TAG, "getLoginHistorySync", "cost", "获取游戏账号历史");
                result = ServiceResultConverter.toWrapSuccessResult(recordsJsonArray);
            }
                break;
            default:
                SdkLogger.logCost(LOG_TAG, "getLoginHistorySync", "cost", "accountType参数错误");
                result = ServiceResultConverter.toErrorResult("accountType参数有误");
                break;
        }
        return result;
    }

    /**
     * 获取游戏和UC历史账号记录
     */
    private ServiceResult getLoginHistoryWithGame(JSONObject jsonObject) {
        // Delegates directly, including the possible cloud sync for UC history.
        return getLoginHistory(jsonObject);
    }

    /**
     * 获取游戏和UC历史账号记录同步版
     */
    private ServiceResult getLoginHistoryWithGameSync(JSONObject jsonObject) {
        return getLoginHistorySync(jsonObject);
    }

    /**
     * 获取qq登录的历史记录
     * @param jsonObject
     * @return
     */
    private ServiceResult getQqLoginHistory(JSONObject jsonObject) {
        SdkLogger.logInfo(LOG_TAG, METHOD_GET_QQ_LOGIN_HISTORY, "获取QQ登录历史 参数 = " + jsonObject.toString());
        JSONArray jsonArray = new JSONArray();
        ServiceResult serviceResult;

        // gameId is required. getInt throws JSONException if the value cannot be read as an int,
        // which becomes a "参数解析出错" error.
        if(jsonObject.has("gameId")){

            try {
                int gameId = jsonObject.getInt("gameId");
                ArrayList<LoginHistoryEntry> qqRecords = AccountCache.getQqHistoryDao().getRecords(gameId);
                // No records gives an empty array, still as a success result.
                if(qqRecords.size() > 0){
                    for (LoginHistoryEntry entry : qqRecords){
                        jsonArray = jsonArray.put(entry.toJson());
                    }
                }


                serviceResult = ServiceResultConverter.toWrapSuccessResult(jsonArray);

            } catch (JSONException e) {
                e.printStackTrace();

                SdkLogger.logCost(LOG_TAG, METHOD_GET_QQ_LOGIN_HISTORY, "cost", "参数出错:" + e.getMessage());
                serviceResult = ServiceResultConverter.toErrorResult("参数解析出错");
            }
        }else{
            SdkLogger.logWarnMessage(LOG_TAG, METHOD_GET_QQ_LOGIN_HISTORY, "H5没有传入gameId");
            serviceResult = ServiceResultConverter.toErrorResult("缺少参数 gameId");
        }

        return serviceResult;
    }

    /**
     * 接收H5页面在 WebView 中要求SDK跳转登录控件的对应JSJAVA方法
     *
     * @param jsonObject
     * @return
     */
    private ServiceResult jumpToLoginWidget(JSONObject jsonObject) {

        SdkLogger.dumpPageStats();
        SdkLogger.logInfo(LOG_TAG, METHOD_JUMP_TO_LOGIN_WIDGET, "H5页面跳转登录控件，接口传入的 paramObj 参数 = " + jsonObject.toString());
        String uiBusiness = jsonObject.optString("uiBusiness");
        JSONObject data = jsonObject.optJSONObject("data");

        ServiceResult serviceResult;
        // Only the "loginWidget" business is accepted; any other value returns an error without
        // touching the UI.
        if ("loginWidget".equals(uiBusiness)) {

            if (data != null && data.has("ucid")) {

                String ucid = data.optString("ucid");
                // Fetches widget 60 as the UC login layout and pre-fills it with the given ucid as
                // username, an empty password and remember-password off. Without a ucid, the
                // widget is left unchanged.
                UCLoginLayoutController widget = (UCLoginLayoutController) LoginWidgetManager.getWidget(60, SdkViewController
                        .getInstance().getActivity());

                widget.setRememberPassword(false);
                widget.setUsername(ucid);

                widget.setPassword("");

            } else {
                SdkLogger.logWarnMessage(LOG_TAG, METHOD_JUMP_TO_LOGIN_WIDGET, "H5没有传入ucid！");
            }

            // Releasing the views is posted to the UI handler, so success is returned before the
            // release has run.
            SdkConfig.UiHandler.post(new Runnable() {
                @Override
                public void run() {
                    SdkViewController.getInstance().releaseViews();
                }
            });

            serviceResult = ServiceResultConverter.toWrapSuccessResult(null);
        } else {
            serviceResult = ServiceResultConverter.toErrorResult("错误的 uiBusiness.");
        }

        return  serviceResult;
    }

    /**
     * 登录接口
     */
    private ServiceResult login(JSONObject jsonObject) {
        SdkLogger.logCost(LOG_TAG, "login", "enter", "");
        ServiceResult serviceResult;
        try {
            String account = jsonObject.optString("account");
            String password = jsonObject.optString("password");
            int accountType = jsonObject.optInt("accountType");
            // rememberPassword uses getBoolean, so a missing or non-boolean value throws
            // JSONException and the call ends in an error result. The other fields fall back to
            // defaults.
            boolean rememberPassword = jsonObject.getBoolean("rememberPassword");
            // Auto-login defaults to true when the field is absent.
            boolean isAutoLogin = jsonObject.optBoolean("isAutoLogin", true);
            int securityType = jsonObject.optInt("securityType");
            String captcha = jsonObject.optString("captcha");

            LoginCallbackHolder loginCallbackHolder = new LoginCallbackHolder();
            loginCallbackHolder.setAccount(account);
            loginCallbackHolder.setAccountType(accountType);
            loginCallbackHolder.setPassword(password);
            loginCallbackHolder.setRememberPassword(rememberPassword);
            loginCallbackHolder.setAutoLogin(isAutoLogin);
            loginCallbackHolder.setSecurityType(securityType);
            loginCallbackHolder.setCaptcha(captcha);

            //设置登录请求状态为 true
            SdkConfig.loginRequested = true;

            // The auto-login choice is stored before the login call, so it persists even if that
            // login fails.
            ChannelInfo.setAutoLogin(isAutoLogin);
            ApiResponse apiResponse = LoginController.login(loginCallbackHolder);
            SdkLogger.logCost(LOG_TAG, "login", "cost", "");
            serviceResult = ServiceResultConverter.toSuccessResult(apiResponse.getData());
        } catch (JSONException e) {
            SdkLogger.logErrorDetail(LOG_TAG, "login", "json", "", e, 2, "core_4.3.1");
            SdkLogger.logCost(LOG_TAG, "login", "cost", "出现异常");
            serviceResult = ServiceResultConverter.toErrorResult("login", e);
        }
        return serviceResult;
    }

    /**
     * 注册接口
     */
    private ServiceResult register(JSONObject jsonObject) {
        SdkLogger.logCost(LOG_TAG, "register", "enter", "");
        ServiceResult serviceResult;
        // Every field defaults to "" (isRandomPassword to false). "name" is passed on as the
        // account.
        String nickName = jsonObject.optString("nickName");
        String password = jsonObject.optString("password");
        String email = jsonObject.optString("email");
        String name = jsonObject.optString("name");
        String mobile = jsonObject.optString("mobile");
        boolean isRandomPassword = jsonObject.optBoolean("isRandomPassword");

        RegisterParams registerParams = new RegisterParams();
        registerParams.setNickName(nickName);
        registerParams.setEmail(email);
        registerParams.setMobile(mobile);
        registerParams.setAccount(name);
        registerParams.setPassword(password);
        registerParams.setRandomPassword(isRandomPassword);

        ApiResponse apiResult = RegisterController.register(1, registerParams);
        SdkLogger.logCost(LOG_TAG, "register", "cost", "");
        serviceResult = ServiceResultConverter.toSuccessResult(apiResult.getData());
        return serviceResult;
    }

    /**
     * 改变自动登录的状态
     * @param jsonObject
     * @return
     */
    private ServiceResult setAutoLoginState(JSONObject jsonObject) {
        // Missing isAutoLogin turns auto-login on.
        ChannelInfo.setAutoLogin(jsonObject.optBoolean("isAutoLogin", true));
        return ServiceResultConverter.toWrapSuccessResult(null);
    }

    /**
     * cp服务器返回登录结果回调
     */
    private ServiceResult loginNotifyCp(JSONObject jsonObject) {
        // For code 1, loggedIn is set, and the CP is given result 0 only while a login is in
        // progress. For any other code, loggedIn is cleared and -200 is posted unconditionally.
        int code = jsonObject.optInt("code");
        String msg = jsonObject.optString("msg");
        if (code == 1) {
            SdkConfig.loggedIn = true;
            if (SdkConfig.loginInProgress) {
                CallbackListeners.postLoginResult(0, msg);
            }
        } else {
            SdkConfig.loggedIn = false;
            CallbackListeners.postLoginResult(-200, msg);
        }
        return ServiceResultConverter.toWrapSuccessResult(null);
    }

    /**
     * h5游戏发起的注销
     * @param jsonObject
     * @return
     */
    private ServiceResult logout(JSONObject jsonObject) {
        // Clears only sid and loggedIn. Unlike logoutNotifyCp, it sends no callback and leaves
        // caches and heartbeats untouched.
        SdkConfig.sid = "";
        SdkConfig.loggedIn = false;
        return ServiceResultConverter.toWrapSuccessResult(null);
    }

    /**
     * 注销通知CP
     * @param jsonObject code为1时通知注销成功，否则通知注销失败
     */
    private ServiceResult logoutNotifyCp(JSONObject jsonObject) {
        // A missing code defaults to 1, which is treated as a successful logout.
        int code = jsonObject.optInt("code", 1);
        String account = jsonObject.optString("account", "");

        // 记录最后一次登录账号
        if(StringUtil.isValidAccount(account)){
            //account参数有值，记录最后一次登录账号
            ChannelInfo.setLastAccount(account);
            // Type 0 is the same UC account type that the history handlers use.
            ChannelInfo.setLastAccountType(0);
        }else{
            //账号这个参数本就是非必须的，如果没有传入账号，则取消自动登录
            ChannelInfo.clearAutoLogin(true);
        }

        // 停止刷新心跳
        LoginController.stopSidRefresh();
        // 清除游戏配置缓存
        ConfigCache.clear();
        // 清除sid缓存
        SessionCache.clear();

        // The heartbeat stop and cache clears above run whatever the code. Only code 1 resets the
        // session fields and fires callback 4; other codes post -2.
        if (code == 1) {
            // 通知游戏注销成功
            SdkConfig.sid = "";
            SdkConfig.ucid = 0;
            SdkConfig.loggedIn = false;
            Bundle info = new Bundle();
            // ucid was just set to 0, so the bundle always carries 0.
            info.putInt("ucid", SdkConfig.ucid);
            CoreDispatcher.getInstance().getSdkCallbackListener().callback(4, info);

            CallbackListeners.postSdkResult(0, "退出登录");
        } else {
            CallbackListeners.postSdkResult(-2, "退出登录");
        }

        return ServiceResultConverter.toWrapSuccessResult(null);
    }

    @Override
    public ServiceResult execute(String action, JSONObject jsonObject, String callback) {
        // An unknown action leaves this null. The placeholder text is logged and null is returned.
        ServiceResult finalResult = null;
        if (METHOD_GET_LOGIN_CONFIG.equals(action)) {
            finalResult = getLoginConfig();
        } else if (METHOD_GET_LOGIN_HISTORY_WITH_GAME.equals(action)) {
            finalResult = getLoginHistoryWithGame(jsonObject);
        } else if (METHOD_GET_LOGIN_HISTORY_WITH_GAME_SYNC.equals(action)) {
            finalResult = getLoginHistoryWithGameSync(jsonObject);
        } else if (METHOD_DELETE_LOGIN_HISTORY.equals(action)) {
            finalResult = deleteLoginHistory(jsonObject);
        } else if (METHOD_LOGIN.equals(action)) {
            finalResult = login(jsonObject);
        } else if (METHOD_REGISTER.equals(action)) {
            finalResult = register(jsonObject);
        } else if (METHOD_DO_LOGIN_FOR_REGISTER.equals(action)) {
            finalResult = doLoginForRegister(jsonObject);
        } else if (METHOD_EXIT_SDK.equals(action)) {
            finalResult = exitSdk();
        } else if (METHOD_LOGIN_NOTIFY_CP.equals(action)) {
            finalResult = loginNotifyCp(jsonObject);
        } else if (METHOD_LOGOUT.equals(action)) {
            finalResult = logout(jsonObject);
        } else if (METHOD_JUMP_TO_LOGIN_WIDGET.equals(action)) {
            // Returns immediately, so this action's result is never logged.
            return jumpToLoginWidget(jsonObject);
        } else if (METHOD_LOGOUT_NOTIFY_CP.equals(action)) {
            finalResult = logoutNotifyCp(jsonObject);
        } else if (METHOD_CHANGE_PASSWORD.equals(action)) {
            finalResult = changePassword(jsonObject);
        } else if (METHOD_GET_LOGIN_HISTORY.equals(action)) {
            // The plain getLoginHistory action is served by the sync variant, which does no cloud
            // sync.
            finalResult = getLoginHistorySync(jsonObject);
        } else if (METHOD_GET_UCID_LOGIN_HISTORY_COUNT.equals(action)) {
            finalResult = getLoginHistoryCount(jsonObject);
        } else if (METHOD_SET_AUTO_LOGIN_STATE.equals(action)) {
            finalResult = setAutoLoginState(jsonObject);
        } else if (METHOD_GET_QQ_LOGIN_HISTORY.equals(action)) {
            finalResult = getQqLoginHistory(jsonObject);
        }
        String resJson = "action not result or action not found";
        if (finalResult != null) {
            resJson = finalResult.getJSONString();
            // The lazy regex replaces each "password":"…" value with "*" in the logged text only.
            // For example, {"password":"abc"} is logged as {"password":"*"}, and the returned
            // result is unchanged.
            if (resJson.contains("\"password\":\"")) {
                // 日志中隐藏密码
                resJson = resJson.replaceAll("\"password\":\".*?\"", "\"password\":\"*\"");
            }
        }

        // 记录调用结果
        SdkLogger.logInfo(LOG_TAG, action, resJson);

        return finalResult;
    }

    @Override
    public boolean isSynch(String methodName) {
        // True for nine of the action names. login, register, changePassword, getLoginHistory,
        // getLoginHistoryWithGame, setAutoLoginState, jumpToLoginWidget, getQqLoginHistory and
        // unknown names give false.
        return METHOD_DELETE_LOGIN_HISTORY.equals(methodName) || METHOD_GET_LOGIN_CONFIG.equals(methodName)
                || METHOD_EXIT_SDK.equals(methodName)
                || METHOD_DO_LOGIN_FOR_REGISTER.equals(methodName) || METHOD_LOGIN_NOTIFY_CP.equals(methodName)
                || METHOD_LOGOUT.equals(methodName) || METHOD_GET_LOGIN_HISTORY_WITH_GAME_SYNC.equals(methodName)
                || METHOD_LOGOUT_NOTIFY_CP.equals(methodName) || METHOD_GET_UCID_LOGIN_HISTORY_COUNT.equals(methodName);
    }

}
