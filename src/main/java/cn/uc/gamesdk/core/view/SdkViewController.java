/*
 * Owns the single host activity that the SDK draws its pages into and routes events and view
 * requests to it. attach installs a listener on activities that implement IActivityControl. That
 * listener forwards stop, pause, resume, low-memory, key and activity-result events to the current
 * web bridge or host view, then passes most events on to the listener set through setListener.
 * show chooses what to display from the bundle's activity_work_type, reusing an existing view
 * through onNewIntent or creating a new one. requestActivity queues callbacks until an activity
 * attaches and asks the host to launch one, and finish together with the retain/release count
 * tears the views down and finishes the activity.
 */
package cn.uc.gamesdk.core.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import cn.uc.gamesdk.core.CoreDispatcher;
import cn.uc.gamesdk.core.account.widget.LoginWidgetManager;
import cn.uc.gamesdk.core.account.widget.controller.AbsLoginWidgetCtrl;
import cn.uc.gamesdk.core.bridge.WebBridge;
import cn.uc.gamesdk.core.common.CallbackListeners;
import cn.uc.gamesdk.core.lifecycle.ViewLifecycle;
import cn.uc.gamesdk.core.notice.NoticeDialogConfig;
import cn.uc.gamesdk.core.notice.NoticeManager;
import cn.uc.gamesdk.core.webview.DefaultWebView;
import cn.uc.gamesdk.core.webview.FloatBaseView;
import cn.uc.gamesdk.core.webview.RegisterWebView;
import cn.uc.gamesdk.core.webview.WebViewHistory;
import cn.uc.gamesdk.core.floatdialog.FloatWebView;
import cn.uc.gamesdk.core.widget.config.ButtonConfig;
import cn.uc.gamesdk.iface.IActivityControl;
import cn.uc.gamesdk.iface.Listener.SdkCallbackListener;
import cn.uc.gamesdk.lib.common.Callback;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.AssetsProvider;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * sdk界面控制器，管理界面显示与生命周期
 */
public class SdkViewController {
    private static final String TAG = "SdkViewCtrl";
    /**
     * Created on first use by getInstance and shared by every caller.
     */
    private static SdkViewController instance = null;
    /**
     * Set only by attach for IActivityControl activities; cleared by finish only when the activity
     * is actually finished.
     */
    private Activity activity = null;
    /**
     * webBridge serves work types 1–4, 6, 8 and 11, and hostView serves type 9; each is released
     * by finish and recreated by a later show.
     */
    private WebBridge webBridge = null;
    private FloatBaseView hostView = null;
    /**
     * Guarded by lock in retain and release; finish resets it to 0.
     */
    private Integer refCount = 0;
    /**
     * Receives events that the internal handler does not return from early, after that handler has
     * run.
     */
    SdkCallbackListener<Boolean, Bundle> listener;
    /**
     * A pending file-chooser callback; event 13 answers it once and then clears it.
     */
    private ValueCallback<Uri> fileCallback = null;

    private SdkViewController() {
    }

    public static synchronized SdkViewController getInstance() {
        if (instance == null) {
            synchronized (SdkViewController.class) {
                if (instance == null) {
                    instance = new SdkViewController();
                }
            }
        }

        return instance;
    }

    /**
     * Installed on the attached activity by attach; its return value tells the activity whether a
     * key event was consumed.
     */
    private final SdkCallbackListener<Boolean, Bundle> activityEventListener = new SdkCallbackListener<Boolean, Bundle>() {
        @Override
        public Boolean callback(int eventType, Bundle data) {
            return handleEvent(eventType, data);
        }

        @SuppressLint("NewApi")
        public Boolean handleEvent(int keyCode, Bundle data) {
            switch (keyCode) {
                case 1:
                    if (null != webBridge) {
                    }
                    break;
                case 8:
                    if (webBridge != null) {
                        webBridge.onStop();
                    }

                    // A stop closes the SDK UI only when the stop is not exempt and finish-on-stop
                    // is set; ViewLifecycle.prepareClose runs before close.
                    boolean shouldClose = !AssetsProvider.isStopExempt() && AssetsProvider.isFinishOnStop();

                    if (shouldClose) {
                        ViewLifecycle.prepareClose();
                        SdkViewController.this.close();
                    }
                    break;
                case 10:
                    if (webBridge != null) {
                        webBridge.onPause();
                    }
                    break;
                case 9:
                    if (null != webBridge) {
                        webBridge.onResume();
                    }
                    break;

                case 7:
                    if (webBridge != null) {
                        webBridge.onLowMemory();
                    } else if (hostView != null) {
                        hostView.onLowMemory();
                    }
                    break;

                case 11:
                    // Key events try the showing web bridge first, then the showing host view,
                    // then the login widgets; the result is returned at once, so the trailing
                    // listener never receives event 11.
                    if (null != data) {
                        int keyCodeInt = data
                                .getInt("keyCode");
                        KeyEvent keyEvent = (KeyEvent) data
                                .getParcelable("keyEvent");
                        
                        if(webBridge != null &&  webBridge.isShowing()) {
                            return webBridge.onKeyDown(keyCodeInt, keyEvent);
                        } else if(hostView != null && hostView.isShowing()) {
                        	return hostView.onKeyDown(keyCodeInt, keyEvent);
                        } else {
                        	return LoginWidgetManager.dispatchKeyEvent(activity, keyCodeInt, keyEvent);
                        }
                        
                    }
                    // With null data the key event is reported as not consumed, and the listener
                    // is skipped here too.
                    return false;
                case 13:
                {
                    int requestCode = data.getInt("requestCode");
                    int resultCode = data.getInt("resultCode");
                    Intent mIntent = (Intent) data.getParcelable("data");

                    // Activity results are handled only for request code 101 while a web bridge
                    // exists.
                    if (requestCode == 101 && null != webBridge) {
                        if (null != fileCallback) {
                            Uri uri = null;
                            // The uri stays null when the result is not OK or there is no intent;
                            // a last path segment that StringUtil.isInvalidFileName rejects shows
                            // a toast and also yields null.
                            if (null != mIntent && resultCode == Activity.RESULT_OK) {
                                uri = mIntent.getData();
                                String fileName = uri != null ? uri.getLastPathSegment() : null;
                                if(uri != null && StringUtil.isInvalidFileName(fileName)) {                                    
                                    AssetsProvider.showToast("不能获取文件，请选择本地文件");
                                    uri = null;
                                }
                            }
                            // The callback always gets a value, possibly null, and is cleared so
                            // it is answered only once.
                            fileCallback.onReceiveValue(uri);
                            fileCallback = null;
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            // Every event that reaches the end of the switch is passed on to the external
            // listener, and false is returned.
            if (null != listener) {
                listener.callback(keyCode, data);
            }
            return false;
        }
    };

    /**
     * activity绑定到sdk
     */
    public SdkViewController attach(Activity activity) {
        // Activities that do not implement IActivityControl are not stored, but pending callbacks
        // are dispatched either way.
        if (activity != null) {
            if (activity instanceof IActivityControl) {
                IActivityControl ac = (IActivityControl) activity;
                ac.setListener(activityEventListener);
                this.activity = activity;
            }
        }
        dispatchPendingCallbacks();
        return instance;
    }

    /**
     * These flags make a nested release call made while a view is finishing do nothing.
     */
    private volatile boolean webBridgeClosing = false;
    private volatile boolean hostViewClosing = false;

    /**
     * 显示界面，bundle中包含state字段时恢复状态并关闭界面，否则按activity_work_type展示对应界面
     *
     * @param bundle
     */
    public void show(Bundle bundle) {
        SdkLogger.logDebug(TAG, "show", "==activity show==");
        if (activity == null || bundle == null) {
            SdkLogger.logWarnMessage(TAG, "show", "Activity为空或者bundle参数为空，无法展示信息");
            return;
        }

        // The first show also records the application and initialises AppStateManager.
        if (SdkConfig.application == null) {
            SdkConfig.application = activity.getApplication();
            AppStateManager.getInstance().init();
        }

        // A bundle carrying state restores SdkConfig from it and closes the UI instead of showing
        // anything.
        if (bundle.containsKey("state")) {
            Bundle state = bundle.getBundle("state");
            SdkConfig.restoreState(state);
            close();
            return;
        }

        int type = bundle.getInt("activity_work_type");
        // Types 1–4, 6, 8 and 11 fall through to the web bridge code below; types 9, 5 and 7
        // handle themselves and return; any other type is ignored.
        switch (type) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 8:
                break;
            case 9:
                SdkLogger.logDebug(TAG, "show", "==Open Activity==");
                if (hostView != null) {
                    SdkLogger.logDebug(TAG, "show", "==Activity New Intent==");
                    Intent intent = new Intent();
                    intent.putExtra("data", bundle);
                    hostView.onNewIntent(intent);
                } else {
                    hostView = new FloatBaseView(activity, bundle);
                }
                hostView.addView();
                return;
            case 5: {
                SdkLogger.logDebug(TAG, "show", "==Start widget==");
                int loginType = bundle.getInt("login_view_type");

                // The paused flag blocks a second login widget while one is shown; it is set only
                // after show succeeds.
                if (LoginWidgetManager.isPaused()) {
                    SdkLogger.logWarnMessage(TAG, "show", "loginwidge is showing");
                    return;
                }

                AbsLoginWidgetCtrl loginwidget = LoginWidgetManager.getWidget(loginType, activity);
                // An unknown login type logs the whole bundle as text and shows nothing.
                if (loginwidget == null) {
                    SdkLogger.logErrorDetail(TAG, "show", "", "",
                            new IllegalArgumentException("登录参数无效--bundle:" + StringUtil.bundleToString(bundle)), 2, "core_4.3.1");
                    return;
                }

                loginwidget.show();
                LoginWidgetManager.setPaused(true);
                return;
            }
            case 7: {
                String title = bundle.getString("title");
                String content = bundle.getString("content");

                // Type 7 shows a notice dialog with the title and content and its buttons hidden.
                NoticeDialogConfig config = NoticeManager.getInstance().createDialogConfig();
                config.titleConfig.text = title;
                config.contentConfig.text = content;
                ButtonConfig buttonConfig = config.btnConfig;
                buttonConfig.visibile = false;
                NoticeManager.showDialog(activity, config);
                return;
            }
            case 11:
                // Type 11 adds the hardware-acceleration flag and then uses the default web view.
                bundle.putBoolean("isHardwareAccelerated", true);
                break;
            default:
                return;
        }

        SdkLogger.logDebug(TAG, "show", "==Open Activity==");
        // An existing bridge is reused whatever the type, so a type 6 request while a
        // DefaultWebView is open goes to that view through onNewIntent.
        if (webBridge != null) {
            SdkLogger.logDebug(TAG, "show", "==Activity New Intent==");
            Intent intent = new Intent();
            intent.putExtra("data", bundle);
            webBridge.onNewIntent(intent);
        } else if (type == 6) {
            webBridge = new RegisterWebView(activity, bundle);
        } else if (type == 8) {
            webBridge = new FloatWebView(activity, bundle);
        } else {
            webBridge = new DefaultWebView(activity, bundle);
        }

        // Exceptions from addView are caught and dropped, so show does not throw from this step.
        try {
            webBridge.addView();
        } catch (Exception e) {
        }
    }

    public void setFileCallback(ValueCallback<Uri> fileCallback) {
        this.fileCallback = fileCallback;
    }

    public void setListener(SdkCallbackListener<Boolean, Bundle> listener) {
        this.listener = listener;
    }

    /**
     * Filled by requestActivity while no activity is attached, drained on the UI handler after
     * attach, and emptied by finish when it finishes the activity.
     */
    private final ConcurrentLinkedQueue<Callback<Activity>> pendingCallbacks = new ConcurrentLinkedQueue<Callback<Activity>>();

    /**
     * 分发所有等待的回调
     */
    private void dispatchPendingCallbacks() {
        // The runnable re-posts itself every 3000 ms until the UI is ready, then polls every
        // queued callback with code -2 and the current activity.
        if (!pendingCallbacks.isEmpty()) {
            Runnable replyCall = new Runnable() {
                @Override
                public void run() {
                    if (!AssetsProvider.isUiReady()) {
                        SdkConfig.UiHandler.postDelayed(this, 3000);
                    } else {
                        while (!pendingCallbacks.isEmpty()) {
                            pendingCallbacks.poll().callback(-2, activity);
                        }
                    }
                }
            };
            SdkConfig.UiHandler.post(replyCall);
        }
    }

    private final Object lock = new Object();

    /**
     * 请求activity对象
     */
    public synchronized void requestActivity(final Callback<Activity> callback) {
        synchronized (lock) {
            // With an attached activity the callback runs at once; otherwise it is queued, and
            // only the first queued callback sends a launch request, so three calls before attach
            // produce one event 0.
            if (activity != null) {
                callback.callback(-2, activity);
            } else {
                pendingCallbacks.add(callback);
                if (pendingCallbacks.size() == 1) {
                    Bundle data = new Bundle();
                    data.putString("from", "core");
                    // The launch intent carries work type 10 and "from" core, and uses single-top
                    // and new-task flags; isFullScreen copies the current activity's fullscreen
                    // window flag.
                    data.putInt("activity_work_type", 10);
                    Intent intent = new Intent();
                    intent.putExtra("data", data);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    Activity curActivity = AppStateManager.getInstance().getCurrentActivity();
                    if (curActivity != null) {
                        intent.putExtra("isFullScreen", (curActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }

                    Bundle bs = new Bundle();
                    bs.putParcelable("intent", intent);
                    CoreDispatcher.getInstance().getSdkCallbackListener().callback(0, bs);
                }
            }
        }
    }

    public void finish(boolean animate) {
        SdkLogger.logDebug(TAG, "finish", "==finish==");
        // Views, web history and login widget stacks are cleared even when the activity may not be
        // finished; the activity and queue are dropped only if ViewLifecycle allows finishing.
        refCount = 0;
        releaseViews();
        WebViewHistory.clearHistoryStack();
        LoginWidgetManager.clearStacks();
        // 界面关闭后，其间的结果（如页面中注销）通知游戏
        CallbackListeners.flushPendingCallbacks();
        if (null != activity && ViewLifecycle.canFinishActivity()) {
            activity.finish();
            // When animate is true, the transition animations are set to 0 after finish; close
            // passes false.
            if (animate) {
                activity.overridePendingTransition(0, 0);
            }
            activity = null;
            pendingCallbacks.clear();
        }
    }

    public boolean dispatchKeyEvent(int keyCode, KeyEvent event) {
        SdkLogger.logDebug(TAG, "onKeyEvent", "==onKeyEvent==");
        if (activity != null) {
            // Key events are forwarded to the attached activity's onKeyDown, and false is returned
            // when none is attached.
            return activity.onKeyDown(keyCode, event);
        }

        return false;
    }

    public Activity getActivity() {
        return this.activity;
    }

    public void releaseViews() {
        releaseWebBridge();
        releaseHostView();
    }

    public void releaseWebBridge() {
        if (!webBridgeClosing) {
            webBridgeClosing = true;
            if (webBridge != null) {
                // The lock is taken on the bridge object and null is checked again before
                // finishing it.
                synchronized (webBridge) {
                    if (webBridge != null) {
                        webBridge.finish();
                        webBridge = null;
                    }
                }
            }
            webBridgeClosing = false;
        }
    }

    public void releaseHostView() {
        if (!hostViewClosing) {
            hostViewClosing = true;
            if (hostView != null) {
                // Same pattern as releaseWebBridge, applied to the host view.
                synchronized (hostView) {
                    if (hostView != null) {
                        hostView.finish();
                        hostView = null;
                    }
                }
            }
            hostViewClosing = false;
        }
    }

    public boolean isActivityAlive() {
        // A finishing activity counts as not alive, the same as a missing one.
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        return true;
    }

    public void close() {
        finish(false);
    }

    public void retain() {
        synchronized (lock) {
            // A negative count is clamped to 0 before incrementing, so the count starts again from
            // 1.
            if (refCount < 0) {
                refCount = 0;
            }
            refCount++;
        }
    }

    public void release() {
        synchronized (lock) {
            // The UI closes when the count reaches 0 or below: two retains need two releases, and
            // a release with no matching retain closes immediately.
            refCount--;
            if (refCount <= 0) {
                refCount = 0;
                close();
            }
        }
    }
}
