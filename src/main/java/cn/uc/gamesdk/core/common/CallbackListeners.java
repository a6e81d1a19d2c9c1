/*
 * Holds the SDK's result listeners as static fields and hands each result to its listener on
 * SdkConfig.UiHandler. Login and SDK results can either be posted at once or be queued in two maps
 * keyed by result code. flushLoginCallbacks and flushPendingCallbacks later post the queued
 * runnables in a fixed order and then clear their maps. Named results are matched through
 * listenersByName, and fall back to the listener registered under the current command's name. A
 * notice list can be stored and shown once by flushNotices.
 */
package cn.uc.gamesdk.core.common;

import android.os.Bundle;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.core.CoreDispatcher;
import cn.uc.gamesdk.core.command.CommandManager;
import cn.uc.gamesdk.core.action.ActionHandler;
import cn.uc.gamesdk.core.message.MessageManager;
import cn.uc.gamesdk.core.notice.login.LoginNotice;
import cn.uc.gamesdk.core.prompt.login.LoginPrompt;
import cn.uc.gamesdk.core.report.state.StateReporter;
import cn.uc.gamesdk.core.stat.step.CallStep;
import cn.uc.gamesdk.core.user.UserStateTracker;
import cn.uc.gamesdk.lib.common.Callback;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.channel.ChannelInfo;
import cn.uc.gamesdk.lib.collection.SwitchConfig;
import cn.uc.gamesdk.lib.info.OrderInfo;
import cn.uc.gamesdk.lib.log.EventTracker;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.log.StatEvent;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class CallbackListeners {
    private static final String TAG = "UCCallbackListenersSets";

    private static UCCallbackListener<String> loginListener;
    private static UCCallbackListener<String> accountListener;
    private static UCCallbackListener<JSONObject> payListener;
    private static UCCallbackListener<String> initListener;
    private static UCCallbackListener<String> userCenterListener;
    private static UCCallbackListener<String> gameListener;
    private static UCCallbackListener<String> chargeListener;
    /**
     * Login runnables keyed by result code. flushLoginCallbacks reads back only keys 0, -11 and
     * -600, and a second put with the same code replaces the earlier runnable.
     */
    private static HashMap<Integer, Runnable> pendingLoginCallbacks = new HashMap<Integer, Runnable>();
    /**
     * SDK-result runnables keyed by code. flushPendingCallbacks posts only keys 0 and -2, so
     * runnables stored under any other code are discarded when it clears the map.
     */
    private static HashMap<Integer, Runnable> pendingCallbacks = new HashMap<Integer, Runnable>();
    /**
     * Filled by registerListener. A later registration under the same name replaces the earlier
     * listener.
     */
    private static HashMap<String, UCCallbackListener<String>> listenersByName = new HashMap<String, UCCallbackListener<String>>();

    /**
     * Returns null when nothing is registered under the name, which notifyNamedResult uses to
     * trigger its fallback.
     */
    public static UCCallbackListener<String> getListener(String name) {
        return listenersByName.get(name);
    }

    public static void flushLoginCallbacks() {
        final Runnable loginRunnable = pendingLoginCallbacks.get(0);
        if (loginRunnable != null) {
            // When a code-0 runnable is queued, the state is recorded and login success is marked
            // before any runnable is posted.
            StateReporter.getInstance().record(2);
        }
        boolean exsitsRunnableFlag = loginRunnable != null;
        if (exsitsRunnableFlag) {
            UserStateTracker.onLoginSuccess();
        }
        // The notice step runs only when a code-0 result is queued and the "afterLogin" switch is
        // on. Otherwise the callback runs directly with -2 and null, values that onResult ignores.
        boolean isFetchUserInfo = exsitsRunnableFlag && SwitchConfig.isEnabled("afterLogin");
        Callback<Integer> callback = new Callback<Integer>() {
            @Override
            public void callback(Integer code, Integer data) {
                this.onResult(code, data);
            }

            public void onResult(Integer code, Integer extendCode) {
                // The code-0 entry takes precedence over -11, so at most one of them is posted.
                // The -600 entry is posted after it in either case.
                final Runnable processRunnable = pendingLoginCallbacks.get(-11);
                if (loginRunnable != null) {
                    SdkLogger.logDebug(TAG, "flushCallbackLoginCache", "回调登录成功");
                    SdkConfig.UiHandler.post(loginRunnable);
                } else if (processRunnable != null) {
                    SdkLogger.logDebug(TAG, "flushCallbackLoginCache", "回调未登录");
                    SdkConfig.UiHandler.post(processRunnable);
                }
                Runnable logoutRunnable = pendingLoginCallbacks.get(-600);
                if (logoutRunnable != null) {
                    SdkLogger.logDebug(TAG, "flushCallbackLoginCache", "回调登录退出");
                    SdkConfig.UiHandler.post(logoutRunnable);
                }
                // Clearing drops every entry, including a -11 entry skipped because code 0 won, so
                // a second flush posts nothing until new results are queued.
                pendingLoginCallbacks.clear();
            }
        };
        if (isFetchUserInfo) {
            LoginNotice notice = new LoginNotice();
            notice.setCallback(callback);
            // When a notice is shown, posting is deferred to the notice's callback.
            notice.show(502);
        } else {
            callback.callback(-2, null);
        }
    }

    /**
     * Code 0 is logged as "S" and every other code as "A". A null OrderInfo passes null JSON to
     * the pay listener.
     */
    public static void notifyPayResult(final int code, final OrderInfo info) {
        SdkConfig.UiHandler.post(new Runnable() {

            @Override
            public void run() {
                if (payListener != null) {
                    if (code == 0) {
                        SdkLogger.logTimed("pay", "S", "");
                    } else {
                        SdkLogger.logTimed("pay", "A", "");
                    }
                    payListener.callback(code, info == null ? null : info.getJsonObject());
                }
            }
        });
    }

    /**
     * The init listener is one-shot. It is cleared after its first call, even when that call
     * throws, so later init results are dropped until setInitListener is called again.
     */
    public static void notifyInitResult(final int code, final String msg) {
        SdkConfig.UiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (initListener != null) {
                    //初始化成功错误码为0
                    int result = (code == 0) ? 1 : 0;
                    EventTracker.track(new StatEvent(100001, 5, result));
                    try {
                        initListener.callback(code, msg);
                    } catch (Exception e) {
                        // An exception thrown by the listener is caught and only tracked, so it
                        // never reaches the UI handler.
                        EventTracker.trackError("INIT_CALLBACK_LISTENER_IS_NULL");
                    }
                    initListener = null;
                }
            }
        });
    }

    /**
     * Codes 0 and -600 are always queued, and with now set they also trigger a flush that posts
     * whatever is queued. Code -11 is posted directly when now is set and queued otherwise. Any
     * other code is posted at once whatever now says. Nothing happens if loginListener is null at
     * dispatch time.
     */
    private static void dispatchLoginResult(final int code, final String msg, boolean now) {
        SdkLogger.logDebug(TAG, "callbackLoginResult", "code=" + code + ", msg=" + msg);
        if (loginListener != null) {
            if (code == 0 || code == -600) {
                Runnable runnable = new Runnable() {

                    @Override
                    public void run() {
                        // Checked again at run time because setLoginListener may have replaced the
                        // listener, or set it to null, between queuing and posting.
                        if (loginListener != null) {
                            loginListener.callback(code, msg);
                            if (code == 0) {
                                // Runs after the game's listener returns: message refresh, the
                                // optional welcome prompt, then the login-success action step.
                                MessageManager.refresh();
                                if (SdkConfig.welcomeEnabled) {
                                    showWelcomePrompt();
                                }
                                ActionHandler.handle(CallStep.c_login_success.toString());
                            }
                            if (code == 0) {
                                SdkLogger.logTimed("login", "S", "");
                            }
                            // Reset for both 0 and -600, but only when a listener is present at
                            // run time.
                            SdkConfig.loginInProgress = false;

                        }
                    }
                };
                pendingLoginCallbacks.put(code, runnable);
                if (now) {
                    flushLoginCallbacks();
                }
            } else if (code == -11) {
                Runnable runnable = new Runnable() {

                    @Override
                    public void run() {
                        loginListener.callback(code, msg);
                    }
                };
                if (now) {
                    SdkConfig.UiHandler.post(runnable);
                } else {
                    pendingLoginCallbacks.put(code, runnable);
                }
            } else {
                SdkConfig.UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loginListener != null) {
                            SdkLogger.logTimed("login", "A", "");
                            loginListener.callback(code, msg);
                        }
                        // Reset even when the listener is null by run time, unlike the queued
                        // branch.
                        SdkConfig.loginInProgress = false;
                    }
                });
            }
        }
    }

    public static void setInitListener(UCCallbackListener<String> listener) {
        initListener = listener;
    }

    /**
     * Always logs "S" whatever the code. The fallback listener is logged under the requested name,
     * not under the command's name.
     */
    public static void notifyNamedResult(final String name, final int code, final String msg) {
        final UCCallbackListener<String> listener = getListener(name);
        if (listener != null) {
            SdkConfig.UiHandler.post(new Runnable() {
                @Override
                public void run() {
                    SdkLogger.logTimed(name, "S", "");
                    listener.callback(code, msg);
                }
            });
        } else if (CommandManager.current != null) {
            final UCCallbackListener<String> ll = getListener(CommandManager.current.getName());
            if (ll != null) {
                SdkConfig.UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        SdkLogger.logTimed(name, "S", "");
                        ll.callback(code, msg);
                    }
                });
            }
        }
    }

    public synchronized static void registerListener(String name, UCCallbackListener<String> listener) {
        listenersByName.put(name, listener);
    }

    /**
     * Code 0 is posted before -2 when both are queued, so the handler runs them in that order.
     */
    public static void flushPendingCallbacks() {
        Runnable runnable = pendingCallbacks.get(0);
        if (runnable != null) {
            SdkConfig.UiHandler.post(runnable);
        }
        runnable = pendingCallbacks.get(-2);
        if (runnable != null) {
            SdkConfig.UiHandler.post(runnable);
        }
        pendingCallbacks.clear();
    }

    /**
     * Queues codes 0, -600 and -11 for a later flushLoginCallbacks; other codes are still
     * delivered at once.
     */
    public static void postLoginResult(int code, String msg) {
        SdkLogger.logDebug(TAG, "postCallbackLoginResult", "code=" + code + ", msg=" + msg);
        dispatchLoginResult(code, msg, false);
    }

    /**
     * Delivers a Bundle with "status" and "msg" to CoreDispatcher's SDK listener, either posted
     * now or queued under its code.
     */
    private static void dispatchSdkResult(final int code, final String msg, boolean now) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                if (code == 0) {
                    SdkConfig.loginInProgress = false;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("status", code);
                bundle.putString("msg", msg);
                CoreDispatcher.getInstance().getSdkCallbackListener().callback(3, bundle);
                SdkConfig.loginInProgress = false;
                UserStateTracker.onSdkResult();
            }
        };

        if (now) {
            SdkConfig.UiHandler.post(runnable);
        } else {
            pendingCallbacks.put(code, runnable);
        }
    }

    public static void setLoginListener(UCCallbackListener<String> listener) {
        loginListener = listener;
    }

    public static UCCallbackListener<String> getAccountListener() {
        return accountListener ;
    }

    /**
     * Posts -11 directly and flushes the login queue for codes 0 and -600.
     */
    public static void callbackLoginResultImmediately(int code, String msg) {
        SdkLogger.logDebug(TAG, "callbackLoginResult", "callbackLoginResult immediately: code=" + code + ", msg=" + msg);
        dispatchLoginResult(code, msg, true);
    }

    public static void setPayListener(UCCallbackListener<JSONObject> listener) {
        payListener = listener;
    }

    public static void notifyUserCenterResult(final int code, final String msg) {
        SdkConfig.UiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (userCenterListener != null) {
                    if (code == 0) {
                        SdkLogger.logTimed("userCenter", "S", "");
                    } else {
                        SdkLogger.logTimed("userCenter", "A", "");
                    }
                    userCenterListener.callback(code, msg);
                }
            }
        });
    }

    public static void setUserCenterListener(UCCallbackListener<String> listener) {
        userCenterListener = listener;
    }

    public static void postSdkResult(int code, String msg) {
        dispatchSdkResult(code, msg, false);
    }

    /**
     * The first listener set wins. Later calls are ignored once one is set, so this method cannot
     * replace or clear it.
     */
    public static void setGameListener(UCCallbackListener<String> listener) {
        if (gameListener == null) {
            gameListener = listener;
        }
    }

    public static void postSdkResultNow(int code, String msg) {
        dispatchSdkResult(code, msg, true);
    }

    public static void setChargeListener(UCCallbackListener<String> listener) {
        chargeListener = listener;
    }

    public static void notifyGameResult(final int code, final String msg) {
        SdkConfig.UiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gameListener != null) {
                    gameListener.callback(code, msg);
                }
            }
        });
    }

    public static void notifyChargeResult(final int code, final String msg) {
        SdkConfig.UiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (chargeListener != null) {
                    // Only -701 is logged as "S". The charge listener is cleared after one call.
                    if (code == -701) {
                        SdkLogger.logTimed("uCharge", "S", "");
                    } else {
                        SdkLogger.logTimed("uCharge", "A", "");
                    }
                    chargeListener.callback(code, msg);
                    chargeListener = null;
                }
            }
        });
    }

    /**
     * The account type from ChannelInfo chooses the prompt. Types 0 and 3, and types above 500
     * apart from 701 and 702, need a non-empty account; otherwise they fall through to the logged
     * error and the default prompt. Because 701 and 702 are tested before the generic branch, they
     * use accountName.
     */
    private static void showWelcomePrompt() {
        int accountType = ChannelInfo.getLastAccountType();
        String account = SdkConfig.account;
        if (1 == accountType) {
            LoginPrompt.showUcFastWelcome();
        } else if (0 == accountType && StringUtil.isNotEmpty(account)) {
            // Keeps the text before the first '#'; for example, "abc#123" becomes "abc".
            account = account.split("#")[0];
            LoginPrompt.showWelcome(account);
        } else if (3 == accountType && StringUtil.isNotEmpty(account)) {
            LoginPrompt.showWelcome(account);
        } else if (301 == accountType) {
            LoginPrompt.showQqWelcome(SdkConfig.accountName);
        } else if (302 == accountType) {
            LoginPrompt.showAlipayWelcome(SdkConfig.accountName);
        } else if (303 == accountType) {
            LoginPrompt.showTaobaoWelcome(SdkConfig.accountName);
        } else if (701 == accountType) {
            LoginPrompt.showThirdPartyWelcome(SdkConfig.accountName);
        } else if (702 == accountType) {
            LoginPrompt.showWelcome(SdkConfig.accountName);
        }else if (accountType > 500 && StringUtil.isNotEmpty(account)) {
            LoginPrompt.showWelcome(account);
        } else {
            SdkLogger.logErrorDetail(TAG, "startWelcomePrompt", "unknown",
                    "账户类型和账户信息对应不上，accountType == " + accountType + "， account == " + account, null, 3,
                    "core_4.3.1");
            LoginPrompt.showDefaultWelcome();
        }
    }

    /** 通知游戏账号已退出登录（与注销相同，交给游戏的注销监听） */
    public static void notifyLogout(final int code, final String msg) {
        // Uses the immediate SDK-result path, so the logout result is never queued.
        postSdkResultNow(code, msg);
    }

    /**
     * Holds only the latest notice list. A post with any code other than 0 discards a list stored
     * earlier.
     */
    private static org.json.JSONArray pendingNotices = null;

    /** 登录后要显示的公告，flushNotices时显示第一条 */
    public static synchronized void postNotice(int code, org.json.JSONArray notices) {
        pendingNotices = code == 0 ? notices : null;
    }

    public static synchronized void flushNotices() {
        // optJSONObject(0) gives null for an empty array or a non-object first element. The field
        // is cleared before showing, so each list is shown at most once.
        final JSONObject notice = pendingNotices == null ? null : pendingNotices.optJSONObject(0);
        pendingNotices = null;
        if (notice != null) {
            // optString returns an empty string for a missing key, so the dialog still opens with
            // empty text.
            cn.uc.gamesdk.core.notice.NoticeCtrl.showNoticeDialog(SdkConfig.context, notice.optString("content"),
                    notice.optString("contentDetail"), 0);
        }
    }
}
