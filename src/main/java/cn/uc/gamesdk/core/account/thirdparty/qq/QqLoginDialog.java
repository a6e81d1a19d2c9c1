/*
 * Shows a QQ-account login popup and carries the login that starts from it. The nested
 * QqLoginController builds one shared QqLoginDialog and gives it one of two layouts. The history
 * layout lists stored QQ history plus the QQ account signed in through ChannelInfo; the other
 * layout is used when that list is empty. Action codes from the layout are routed by the
 * controller's callback. Choosing a record calls LoginExecutor, and its result saves history and
 * then opens the login-info widget or finishes the login. All state is held in static fields: the
 * dialog, history list, history view, result listener and loginState. The dismiss listener reads
 * loginState, so each path sets it before calling dismiss().
 */
package cn.uc.gamesdk.core.account.thirdparty.qq;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import cn.uc.gamesdk.core.account.LoginController;
import cn.uc.gamesdk.core.account.thirdparty.ThirdPartyAccount;
import cn.uc.gamesdk.core.account.thirdparty.ThirdPartyAccountManager;
import cn.uc.gamesdk.core.account.thirdparty.ThirdPartyManager;
import cn.uc.gamesdk.core.account.widget.LoginWidgetManager;
import cn.uc.gamesdk.core.account.widget.controller.ActionListener;
import cn.uc.gamesdk.core.account.widget.controller.InitLoginInfoController;
import cn.uc.gamesdk.core.account.widget.controller.LoginExecutor;
import cn.uc.gamesdk.core.account.widget.controller.ResultCallback;
import cn.uc.gamesdk.core.bridge.service.CommonService;
import cn.uc.gamesdk.core.common.CallbackListeners;
import cn.uc.gamesdk.core.ui.LoadingDialog;
import cn.uc.gamesdk.core.stat.step.CallStepReporter;
import cn.uc.gamesdk.core.stat.step.CallStep;
import cn.uc.gamesdk.core.view.SdkViewController;
import cn.uc.gamesdk.core.widget.config.BaseConfig;
import cn.uc.gamesdk.core.widget.drawable.DrawableLoader;
import cn.uc.gamesdk.lib.channel.ChannelInfo;
import cn.uc.gamesdk.lib.common.Callback;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.model.account.LoginHistoryEntry;
import cn.uc.gamesdk.lib.model.account.UserRecord;
import cn.uc.gamesdk.lib.cache.AccountCache;
import cn.uc.gamesdk.lib.database.dao.QqHistoryDao;
import cn.uc.gamesdk.lib.log.LogUploader;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.login.LoginCallbackHolder;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.util.AssetsProvider;
import cn.uc.gamesdk.lib.util.EnvUtil;
import cn.uc.gamesdk.lib.util.display.DimenUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Popup window for QQ login. Apart from currentRecord, its accessors read or write static state
 * held by QqLoginController rather than instance fields.
 */
public class QqLoginDialog extends Dialog {

    /**
     * Values for QqLoginController.loginState. On dismiss, RESULT_NONE, RESULT_ACCOUNT_SELECTED
     * and RESULT_LOGIN_FAILED are reported to the result listener as codes 0, 1 and 3. Every other
     * state reports nothing.
     */
    public static final int RESULT_NONE = 0;
    public static final int RESULT_ACCOUNT_SELECTED = 1;
    public static final int RESULT_NEW_ACCOUNT = 2;
    public static final int RESULT_LOGIN_FAILED = 3;
    public static final int RESULT_DISMISSED = 4;
    public static final int RESULT_CLOSED = 5;

    /**
     * Holds 4, the same value as RESULT_DISMISSED, and RESULT_HISTORY_CLOSED below equals
     * RESULT_CLOSED (5). A switch on the int value cannot tell these names apart.
     */
    public static final int RESULT_HISTORY_SHOWN = 4;

    public static final int RESULT_HISTORY_CLOSED = 5;

    private static String TAG = "QqLoginDialogCtrl";

    /**
     * Filled by buildDialog from the "qq" third-party account. newAccountSupported picks the texts
     * and heights in both layout configs, and openUrl is opened for action codes 3 and 5.
     */
    public static Boolean newAccountSupported = true;
    public static String openUrl = null;

    /**
     * Listener handed in by the controller. getListener does not return it; it returns the
     * controller's static result listener.
     */
    public ActionListener<Integer> listener;
    public LoginHistoryEntry currentRecord;

    /**
     * Sets a titleless window with a fixed size of 460 by 365 dp, converted to pixels by
     * DimenUtil. The back key cancels the popup, but a touch outside does not.
     */
    public QqLoginDialog(Activity context, ActionListener<Integer> listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(
                DrawableLoader.loadDrawable(context, "popup_bg.9.png"));
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int width = 460;
        int height = 365;
        width = DimenUtil.dipToPx(width);
        height = DimenUtil.dipToPx(height);
        lp.width = width;
        lp.height = height;
        // Assigning 0 replaces every window flag the dialog theme had set, rather than adding to
        // them.
        lp.flags = 0;
        dialogWindow.setAttributes(lp);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        this.listener = listener;
    }

    public LoginHistoryEntry getCurrentRecord() {
        return currentRecord;
    }

    /**
     * Forwards to the history layout. historyView is assigned only when buildDialog chooses the
     * history layout.
     */
    public void dispatchResult(int INT_TYPE) {
        QqLoginController.historyView.dispatchResult(INT_TYPE);
    }

    /**
     * Keeps the record for startLoginFromRecord, openHistory and showAccountDialog, and also
     * pushes it to the history layout so the displayed account follows the selection.
     */
    public void setCurrentRecord(LoginHistoryEntry record) {
        currentRecord = record;
        QqLoginController.historyView.setCurrentRecord(record);
    }

    /**
     * The list is static in the controller, so it is shared by every dialog and controller
     * instance.
     */
    public void setHistoryList(ArrayList<LoginHistoryEntry> records) {
        QqLoginController.historyRecords = records;
    }

    public ArrayList<LoginHistoryEntry> getHistoryList() {
        return QqLoginController.historyRecords;
    }

    public ActionListener<Integer> getListener() {
        return QqLoginController.resultListener;
    }

    /**
     * Builds and drives the single shared dialog. Its static fields outlive each controller
     * instance, which is why the constructor resets dialog and loginState.
     */
    public static class QqLoginController {

        /**
         * Read by the dismiss listener, so each path assigns it before calling dialog.dismiss().
         */
        public static int loginState = RESULT_NONE;
        public static Boolean skipHistory = false;
        private static ActionListener<Integer> resultListener;
        private static QqLoginWithHistoryLayout historyView = null;
        private static ArrayList<LoginHistoryEntry> historyRecords = null;
        private static QqLoginDialog dialog = null;
        /**
         * Action listener given to the dialog and the history layout. initCallback creates it
         * lazily unless withListener set one before buildDialog ran.
         */
        private ActionListener<Integer> callback = null;
        private Activity activity;

        /**
         * Receives results from LoginExecutor.login. Both result branches post to
         * SdkConfig.UiHandler because closing dialogs and showing toasts must happen on the UI
         * thread.
         */
        final ResultCallback loginCallback = new ResultCallback() {
            @Override
            public void onStart(final ApiResponse response) {

            }

            @Override
            public void onSuccess(final ApiResponse response,
                                final LoginCallbackHolder loginCallbackHolder) {
                SdkConfig.UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Closes the loading dialog that startLoginFromRecord opened before the
                        // result is handled.
                        LoadingDialog.dismiss();
                        LoadingDialog.release();
                        QqLoginController.this.handleLoginResult(response, loginCallbackHolder);
                    }
                });
            }

            @Override
            public void onError(final ApiResponse response,
                                final LoginCallbackHolder loginCallbackHolder) {

                // The failure step is reported on the calling thread, before the UI work is
                // posted.
                CallStepReporter.getInstance().report(CallStep.c_login_fail);
                SdkConfig.UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismiss();
                        LoadingDialog.release();
                        if (response != null) {
                            // Codes 101 and 102 close the popup with RESULT_NONE, so the listener
                            // reports code 0 and clears the shared dialog. Code 150 switches to
                            // the failure dialog. Any other code only shows a toast and keeps the
                            // popup open for a retry; a null response shows the generic failure
                            // text.
                            if (response.getCode() == 101
                                    || response.getCode() == 102) {
                                loginState = RESULT_NONE;
                                dialog.dismiss();
                                AssetsProvider.showToast(response.getMessage());
                            } else if (response.getCode() == 150) {
                                showAccountDialog();
                            } else {
                                AssetsProvider.showToast(response.getMessage());
                            }
                        } else {
                            AssetsProvider.showToast("登录失败");
                        }
                    }
                });
                SdkLogger.logDebug(TAG, "", "登录调用失败, onError，response = "
                        + (response != null ? response.getRawResponse() : null));
            }

        };

        /**
         * Clearing the shared dialog makes the next buildDialog create a fresh one with reloaded
         * history.
         */
        public QqLoginController(Activity context) {
            activity = context;
            dialog = null;
            loginState = RESULT_NONE;
        }

        /**
         * 获取dialog对象
         *
         * @return
         */
        public static QqLoginDialog getDialog() {
            // Also resets loginState to RESULT_NONE. A dismiss that follows without another state
            // change therefore reports code 0 and clears the dialog.
            loginState = RESULT_NONE;
            return dialog;
        }

        /**
         * 拉起qq登陆历史
         *
         * @param context

         */
        private void openHistory(final Activity context) {
            // Opens a list dialog over historyRecords with the current record's uid marked, so a
            // current record must already be set. Type 1 selects a record and type 5 reopens the
            // list. Type 4 replaces the popup content with the no-history layout.
            final QqLoginHistoryListDialog listDialog = new QqLoginHistoryListDialog(
                    context, new ActionListener<Integer>() {
                @Override
                public void onAction(Integer type,
                                     Object data) {
                    SdkLogger.logDebug(TAG, "openQqHistory", "callback " + type);
                    switch (type) {
                        case 1:
                            LoginHistoryEntry account = (LoginHistoryEntry) data;
                            dialog.setCurrentRecord(account);
                            loginState = RESULT_NONE;
                            break;
                        case 5:
                            openHistory(context);

                            break;
                        case 4:
                            QqLoginNonHistoryDialogLayoutConfig config = (QqLoginNonHistoryDialogLayoutConfig) QqLoginController.this
                                    .createNonHistoryConfig();
                            QqLoginNonHistoryLayout layout = new QqLoginNonHistoryLayout(
                                    dialog, config);
                            dialog.setContentView(layout);
                            loginState = RESULT_NONE;

                            break;
                        default:
                            break;
                    }
                    // Runs for every type, unknown ones included, so the main popup is shown again
                    // whatever the list dialog reports.
                    dialog.show();
                }
            });
            listDialog.setAccounts(historyRecords);
            listDialog.show(dialog.getCurrentRecord().getUid() + "");
        }

        /**
         * On success, writes QQ history first, then sets RESULT_ACCOUNT_SELECTED before
         * dismissing, so code 1 is reported and the dialog is cleared. It then either opens the
         * login-info widget, when InitLoginInfoController.needToPop says so, or finishes through
         * handleLoginExit. Exceptions from these steps are only logged. A failed response shows
         * its message, or the default text when the message is empty; a null response does
         * nothing.
         */
        final private void handleLoginResult(ApiResponse response, LoginCallbackHolder loginCallbackHolder) {

            SdkLogger.logDebug(TAG, "processLoginFinished",
                    "respone code=" + (response != null ? response.getCode() : null));

            if (response != null) {
                if (response.isSuccess()) {
                    try {
                        updateQqHistory(response, loginCallbackHolder);//先记录qq history
                        loginState = RESULT_ACCOUNT_SELECTED;
                        dialog.dismiss();
                        if (InitLoginInfoController
                                .needToPop(response)) {
                            openLoginInfoWidget(response, loginCallbackHolder);
                        } else {
                            handleLoginExit(response, loginCallbackHolder);

                        }
                    } catch (Exception e) {
                        SdkLogger.logErrorDetail(TAG,
                                "processLoginFinished", "json", "", null,
                                62, "core_4.3.1");
                    }

                } else {
                    AssetsProvider.showToast(StringUtil.isNotEmpty(response.getMessage()) ? response
                            .getMessage() : "登录失败");
                }
            }
        }

        /**
         * Copies the server flags into SdkConfig. Alpha test is checked before the server-closed
         * state. Only when neither applies is result 0 posted and the pending login callbacks
         * flushed.
         */
        private static void handleLoginExit(ApiResponse response, LoginCallbackHolder loginCallbackHolder) throws JSONException {
            SdkConfig.serverOpened = response.isServerOpened();
            SdkConfig.alphaTest = response.isAlphaTest();


            if (SdkConfig.alphaTest) {
                LoginController.enableAlphaTest();
            } else if (!SdkConfig.serverOpened) {
                LoginController.notifyServerClosed();
            } else {
                CallbackListeners.postLoginResult(0,
                        response.getMessage());

                CallbackListeners.flushLoginCallbacks();

                // Log upload runs off the calling thread. loginInProgress and the page info are
                // cleared only after startUpload returns.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LogUploader.startUpload();

                        CommonService.currentNativeSourcePageInfo = null;
                        SdkConfig.loginInProgress = false;
                    }
                }).start();

            }
        }

        /**
         * Works only in widget style. It stores the response and holder in InitLoginInfoController
         * together with a callback that finishes the login through handleLoginExit once that page
         * succeeds. It then requests an activity to show the page. In any other style it only logs
         * a warning, and the login is not finished on this path.
         */
        private static void openLoginInfoWidget(final ApiResponse response,
                                      final LoginCallbackHolder holder) {
            if (SdkConfig.loginWidgetStyle) {
                InitLoginInfoController
                        .setLoginResult(response);
                InitLoginInfoController
                        .setLoginCallbackHolder(holder);
                InitLoginInfoController
                        .setResultCallback(new ResultCallback() {

                            @Override
                            public void onStart(ApiResponse result) {

                            }

                            @Override
                            public void onSuccess(ApiResponse result,
                                                LoginCallbackHolder loginCallbackHolder) {

                                try {

                                    // Passes the response captured by openLoginInfoWidget together
                                    // with the holder that the page hands back.
                                    handleLoginExit(response, loginCallbackHolder);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onError(ApiResponse error, LoginCallbackHolder holder) {

                            }

                        });

                SdkLogger.logDebug(TAG, "enterInitLoginInfoWidget",
                        "登录进入“简版”初始化UC用户名及密码的界面");

                // callback delegates to onActivityReady. That method builds the bundle, unpauses
                // LoginWidgetManager and then asks SdkViewController to show it.
                SdkViewController.getInstance().requestActivity(new Callback<Activity>() {
                    public void onActivityReady(Integer integer, Activity activity) {
                        Bundle initBundle = new Bundle();
                        initBundle.putString("from", "core");
                        initBundle.putInt("activity_work_type", 5);
                        initBundle.putInt("login_view_type", 8);
                        LoginWidgetManager.setPaused(false);
                        SdkViewController.getInstance().show(initBundle);

                    }

                    @Override
                    public void callback(Integer integer, Activity o) {
                        onActivityReady(integer, o);
                    }
                });

            } else {
                SdkLogger
                        .logWarnMessage(TAG,
                                "enterInitLoginInfoWidget",
                                "当前为非登录控件登录状态，不能进入初始化用户名及密码的页面");
            }

        }

        /**
         * Builds an entry from the response. Login type 0 inserts a new row. Any other type
         * updates the row with the holder's account name and sync flag "A". Failures are logged,
         * never thrown, and currentAccountLogin is reset even when either argument is null.
         */
        private static void updateQqHistory(ApiResponse response, LoginCallbackHolder opt) {
            if (response != null && opt != null) {
                try {
                    LoginHistoryEntry enry = LoginHistoryEntry.from(response);
                    boolean success = false;
                    QqHistoryDao cache = AccountCache.getQqHistoryDao();
                    if (opt.getLoginType() == 0) {
                        success = cache.insert(enry);
                    } else {
                        enry.setName(opt.getAccountName());
                        enry.setSyncFlag("A");
                        success = cache.update(enry);
                    }
                    if (success) {
                        SdkLogger.logDebug(TAG, "updateQqLoginToQqHistory", "更新记录到qq_history时成功");
                    } else {
                        SdkLogger.logDebug(TAG, "updateQqLoginToQqHistory", "更新记录到qq_history时失败");
                    }
                } catch (Exception e) {
                    SdkLogger.logWarn(TAG, "updateQqLoginToQqHistory",
                            "更新qq_history时出错:" + e.getMessage(), e);
                }
            }

            SdkConfig.currentAccountLogin = false;
        }

        /**
         * Adds the QQ account signed in through ChannelInfo, marked CURRENT, but only when both
         * its avatar and name are non-empty; the uid may still be empty. It is appended last, so
         * with stored history it is not selected first. With no stored history it becomes the only
         * entry, and the history layout is then used.
         */
        private static void loadCurrentAccount() {
            String qqAvatart = ChannelInfo.getQqAvatar();
            String currentName = ChannelInfo.getQqName();
            String currentQqUid = ChannelInfo.getQqUid();
            if (StringUtil.isNotEmpty(qqAvatart) && StringUtil.isNotEmpty(currentName)) {
                LoginHistoryEntry currentQqAccount = new LoginHistoryEntry();
                currentQqAccount.setName(currentName);
                currentQqAccount.setAvatar(qqAvatart);
                currentQqAccount.setQqUid(currentQqUid);
                currentQqAccount.setType(LoginHistoryEntry.Type.CURRENT);

                if (historyRecords == null) {
                    historyRecords = new ArrayList<>();
                }
                historyRecords.add(currentQqAccount);
            }
        }

        /**
         * Maps layout action codes. Code 0 opens the history list and 1 logs in the selected
         * record. Codes 2 and 4 set RESULT_NEW_ACCOUNT, which the dismiss listener does not report
         * and which leaves the shared dialog set, then start the QQ third-party login. Codes 3 and
         * 5 open openUrl in a browser, or show a toast when it is not a URL.
         */
        private void initCallback() {
            if (callback == null) {
                callback = new ActionListener<Integer>() {
                    @Override
                    public void onAction(Integer type,
                                         Object data) {
                        SdkLogger.logDebug(TAG,
                                "setListener", "do something:" + type);
                        switch (type) {
                            case 0:
                                openHistory(activity);
                                break;
                            case 1:
                                startLoginFromRecord();
                                break;
                            case 2:
                            case 4:
                                loginState = RESULT_NEW_ACCOUNT;
                                dialog.dismiss();
                                ThirdPartyAccountManager.login(activity, ThirdPartyAccountManager.getAccount("qq"), 0, null);
                                break;
                            case 3:
                            case 5:
                                loginState = RESULT_NONE;
                                if (StringUtil.isUrl(openUrl)) {
                                    EnvUtil.openBrowser(activity, openUrl);
                                } else {
                                    AssetsProvider.showToast("打开地址异常");
                                }
                                break;
                            default:
                                break;
                        }
                    }
                };
            }
        }

        /**
         * Does nothing when no record is selected. By default it logs in with login type 301 using
         * the entry's token and openId. If the user DAO holds a password for the entry's uid, it
         * switches to type 0 with that uid and password as a silent, non-auto login, blanks the
         * token and openId, and clears currentAccountLogin. For example, an entry whose uid has a
         * saved password logs in as type 0; one without a saved password logs in as type 301.
         */
        private void startLoginFromRecord() {
            LoginHistoryEntry entry = dialog.getCurrentRecord();
            if (entry != null) {
                if (entry.getType() == LoginHistoryEntry.Type.CURRENT) {
                    SdkConfig.currentAccountLogin = true;
                }
                LoadingDialog.show(SdkConfig.context);
                LoginCallbackHolder opt = new LoginCallbackHolder();
                opt.setLoginType(301);
                opt.setAccessToken(entry.getToken());
                opt.setOpenId(entry.getOpenId());
                // 有对应UC账号记录时改用UID和密码登录
                String uid = String.valueOf(entry.getUid());
                if (StringUtil.isNotEmpty(uid)) {
                    UserRecord record = AccountCache.getUserDao().findByUid(uid);
                    if (record != null && StringUtil.isNotEmpty(record.getPassword())) {
                        SdkConfig.currentAccountLogin = false;
                        opt.setLoginType(0);
                        opt.setUid(uid);
                        opt.setPassword(record.getPassword());
                        opt.setUserType(1);
                        opt.setAutoLogin(false);
                        opt.setSilent(true);
                        opt.setAccessToken("");
                        opt.setOpenId("");
                    }
                }
                LoginExecutor.login(opt, loginCallback);
            }
        }

        /**
         * The failure dialog reports to resultListener. RESULT_LOGIN_FAILED is set before
         * dismissing, so code 3 is reported while the shared dialog reference is kept for reuse.
         */
        private void showAccountDialog() {
            QqLoginFailDialog failDialog = new QqLoginFailDialog.QqLoginFailDialogBuilder(activity).setCallback(resultListener)
                    .build();
            failDialog.setAccount(dialog.getCurrentRecord());
            loginState = RESULT_LOGIN_FAILED;
            dialog.dismiss();
            failDialog.show();
        }

        public QqLoginController withConfig(
                ThirdPartyAccount config) {
            return this;
        }

        /**
         * Has an effect only before buildDialog first runs; an existing dialog keeps the callback
         * it was built with.
         */
        public QqLoginController withListener(
                ActionListener<Integer> listener) {
            this.callback = listener;
            return this;
        }

        /**
         * Overwritten when buildDialog creates a dialog, because buildDialog reloads the list from
         * the DAO.
         */
        public QqLoginController withHistory(
                ArrayList<LoginHistoryEntry> records) {
            historyRecords = records;
            return this;
        }

        /**
         * Builds the dialog on the first call, or reuses the shared one, and then shows it.
         */
        public void show(int showType) {
            //show  dialog
            QqLoginDialog dialog = buildDialog();
            dialog.show();
        }

        /**
         * Assigns a static field through an instance, so one listener is shared by all controllers
         * and is also returned by the dialog's getListener.
         */
        public QqLoginController withResultListener(ActionListener<Integer> callback) {
            this.resultListener = callback;
            return this;
        }

        /**
         * Creates a dialog only when none is shared. The steps run in this order: callback,
         * dialog, dismiss listener, QQ config, history, current account, layout. Later calls
         * return the same dialog without refreshing its history.
         */
        public QqLoginDialog buildDialog() {
            if (dialog == null) {
                initCallback();
                dialog = new QqLoginDialog(activity, callback);
                dialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // RESULT_NONE and RESULT_ACCOUNT_SELECTED clear the shared dialog so the
                        // next buildDialog rebuilds it. RESULT_LOGIN_FAILED keeps it.
                        // qqDialogShowing is reset in every state.
                        switch (loginState) {
                            case RESULT_NONE:
                                resultListener.onAction(0, "dialog dismiss");
                                dialog = null;
                                break;
                            case RESULT_ACCOUNT_SELECTED:
                                dialog = null;
                                resultListener.onAction(1, "dialog dismiss");
                                break;
                            case RESULT_LOGIN_FAILED:
                                resultListener.onAction(3, "dialog dismiss");//这里回调了3类型
                                break;
                            default:
                                break;
                        }
                        SdkConfig.qqDialogShowing = false;
                    }
                });

                //init config
                for (String str : ThirdPartyManager.accounts.keySet()) {
                    if (!str.toLowerCase().equals("qq")) {
                        continue;
                    }
                    ThirdPartyAccount account = ThirdPartyManager.get(str);
                    openUrl = account.getOpenUrl();
                    if (account.getNewAccountSupport() == 1) {
                        newAccountSupported = true;
                    } else {
                        newAccountSupported = false;
                    }
                    break;
                }
                // Loads the stored QQ history for the current game id; loadCurrentAccount may then
                // add one entry.
                historyRecords = AccountCache.getQqHistoryDao().getRecords(SdkConfig.gameParams.getGameId());
                loadCurrentAccount();
                if (historyRecords.size() <= 0) {
                    QqLoginNonHistoryDialogLayoutConfig config = (QqLoginNonHistoryDialogLayoutConfig) this
                            .createNonHistoryConfig();
                    QqLoginNonHistoryLayout layout = new QqLoginNonHistoryLayout(dialog, config);
                    dialog.setContentView(layout);
                } else {
                    QqLoginWithHistoryDialogLayoutConfig config = (QqLoginWithHistoryDialogLayoutConfig) this
                            .createHistoryConfig();
                    historyView = new QqLoginWithHistoryLayout(dialog, config, callback);
                    dialog.setContentView(historyView);
                    // Starts with the first record selected, which is a stored entry when any
                    // exist and otherwise the current channel account.
                    dialog.setCurrentRecord(historyRecords.get(0));

                }
            }
            return dialog;
        }

        /**
         * Builds the history layout from fixed sizes, and resolutionAdapt runs last, so any new
         * field must be set before that call. When new accounts are unsupported, the height grows
         * from 290 to 330, the tips line becomes visible and the link text changes.
         */
        protected BaseConfig createHistoryConfig() {
            QqLoginWithHistoryDialogLayoutConfig p = new QqLoginWithHistoryDialogLayoutConfig(
                    -1,
                    -1, 410, 405, "", "popup_bg.9.png");
            p.logoImageViewConfig.bgNormalPath = "logo.png";
            p.logoImageViewConfig.height = 45;
            p.logoImageViewConfig.width = 80;
            p.logoImageViewConfig.leftMargin = 24;
            p.logoImageViewConfig.topMargin = 12;
            p.logoImageViewConfig.src = "logo.png";


            p.titleConfig.height = 45;
            p.titleConfig.width = 100;
            p.titleConfig.leftMargin = 115;
            p.titleConfig.topMargin = 21;
            p.titleConfig.textColor = "#ffffff";
            p.titleConfig.textSize = 24;
            p.titleConfig.text = "<font color='#a0a0a0'>|</font> QQ账号绑定列表";

            p.accountConfig.width = 386;
            p.accountConfig.height = 120;
            p.accountConfig.topMargin = 75;


            p.buttonConfig.width = 386;
            p.buttonConfig.height = 60;
            p.buttonConfig.bgNormalPath = "btn_orange.9.png";
            p.buttonConfig.bgFocusPath = "btn_orange_press.9.png";
            p.buttonConfig.topMargin = 169;
            p.buttonConfig.textColor = "#ffffffff";
            p.buttonConfig.textSize = 24;
            p.buttonConfig.text = "进入游戏";


            p.tipsConfig.width = 360;
            p.tipsConfig.height = 40;
            p.tipsConfig.topMargin = 240;
            p.tipsConfig.textColor = "#a0a0a0";
            p.tipsConfig.textSize = 18;
            p.tipsConfig.text = "温馨提示：不支持新的QQ账号登录";

            p.addNewAccount.height = 40;
            p.addNewAccount.width = 100;
            p.addNewAccount.rightMargin = 12;
            p.addNewAccount.bottomMargin = 12;
            p.addNewAccount.iconPadding = 7;
            p.addNewAccount.leftPadding = 22;
            p.addNewAccount.rightPadding = 15;
            p.addNewAccount.textColor = "#a0a0a0";
            p.addNewAccount.textPressColor = "#ffffff";
            p.addNewAccount.textSize = 16;
            p.addNewAccount.bgNormalPath = "roundShape";
            p.addNewAccount.bgFocusPath = "roundShape";
            p.addNewAccount.text = "添加新QQ号";
            p.addNewAccount.icon = "arrow_right.png";
            p.addNewAccount.iconDirection = 2;
            p.height = 290;
            p.width = 400;
            p.titleConfig.visibile = true;
            p.tipsConfig.visibile = false;
            p.addNewAccount.visibile = true;
            // Example: with newAccountSupport not equal to 1, the tips text at topMargin 240 fits
            // within the height of 330.
            if (!newAccountSupported) {

                p.height = 330;
                p.addNewAccount.text = "找回其他QQ号角色";
                p.tipsConfig.visibile = true;
            }
            p.resolutionAdapt();
            return p;
        }

        /**
         * Builds the no-history layout. The content text holds a %s placeholder for the layout to
         * fill. resolutionAdapt is again applied after every field has been set.
         */
        protected BaseConfig createNonHistoryConfig() {
            QqLoginNonHistoryDialogLayoutConfig p = new QqLoginNonHistoryDialogLayoutConfig(
                    -1,
                    -1, 410, 405, "", "popup_bg.9.png");
            p.logoImageViewConfig.bgNormalPath = "logo.png";
            p.logoImageViewConfig.height = 45;
            p.logoImageViewConfig.width = 80;
            p.logoImageViewConfig.leftMargin = 24;
            p.logoImageViewConfig.topMargin = 12;
            p.logoImageViewConfig.src = "logo.png";

            p.titleConfig.height = 45;
            p.titleConfig.width = 100;
            p.titleConfig.leftMargin = 115;
            p.titleConfig.topMargin = 21;
            p.titleConfig.textColor = "#ffffff";
            p.titleConfig.textSize = 24;
            p.titleConfig.text = "<font color='#a0a0a0'>|</font> QQ账号绑定列表";

            p.contentConfig.width = 360;
            p.contentConfig.height = 120;
            p.contentConfig.topMargin = 90;
            p.contentConfig.text = "亲爱的%s,\n没有找到您的QQ绑定历史~";
            p.contentConfig.textColor = "#ffffff";
            p.contentConfig.textSize = 22;

            p.tipsConfig.width = 360;
            p.tipsConfig.height = 40;
            p.tipsConfig.topMargin = 165;
            p.tipsConfig.textColor = "#a0a0a0";
            p.tipsConfig.textSize = 22;
            p.tipsConfig.text = "温馨提示：不支持新的QQ账号登录";

            p.buttonConfig.width = 386;
            p.buttonConfig.height = 60;
            p.buttonConfig.bgNormalPath = "btn_orange.9.png";
            p.buttonConfig.bgFocusPath = "btn_orange_press.9.png";
            p.buttonConfig.topMargin = 175;
            p.buttonConfig.textColor = "#ffffffff";
            p.buttonConfig.textSize = 24;
            p.buttonConfig.text = "添加新QQ号";

            p.height = 240;
            p.width = 400;
            p.titleConfig.visibile = true;
            p.tipsConfig.visibile = false;
            // When new accounts are unsupported, the button moves from 175 to 215 so the tips line
            // at 165 fits above it, and the height grows from 240 to 280 to match.
            if (!newAccountSupported) {
                p.buttonConfig.topMargin = 215;
                p.height = 280;
                p.buttonConfig.text = "找回QQ号绑定账号";
                p.tipsConfig.visibile = true;
            }

            p.resolutionAdapt();
            return p;
        }
    }
}
