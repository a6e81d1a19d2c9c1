/*
 * Shows one view in a window pinned to the top centre of the screen, matching the parent's width
 * and wrapping its height, without taking focus. The constructor picks the window manager. It uses
 * the given context's manager when that context is an Activity or has float-window permission.
 * Otherwise it uses the foreground activity's manager and registers a broadcast receiver that
 * moves a showing view onto each new foreground activity. show adds the view with up to three
 * attempts and hide removes it. The showing flag, shared by these methods and the receiver, keeps
 * a view from being added twice.
 */
package cn.uc.gamesdk.core.tips;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import cn.uc.gamesdk.core.view.AppStateManager;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.PermissionUtil;

public class TipsWindow {
	private static final String TAG = "UCTips";

	/**
	 * 窗口显示的view
	 */
	private View tipView = null;

	/**
	 * 窗口显示的参数
	 */
	private WindowManager.LayoutParams layoutParams = null;

	/**
	 * 窗口管理器
	 */
	private WindowManager windowManager = null;

	/**
	 * 用于显示tips
	 */
	protected Handler handler = null;

	/**
	 * activity的广播接收器
	 */
	private BroadcastReceiver receiver = null;

	/**
	 * 注册广播接收器所用的context
	 */
	private Context receiverContext = null;

	/**
	 * 窗口是否在显示状态
	 */
	private boolean showing = false;

	/**
	 * 用于判断上次获取到的activity
	 */
	private Activity activity = null;
	/**
	 * 添加窗口的最大重试次数
	 */
	private final int maxRetryCount = 3;

	public TipsWindow(Context context) {
		// The handler posts to the main thread, where the receiver's remove-and-re-show step runs.
		handler = new Handler(Looper.getMainLooper());
		int windowType = WindowManager.LayoutParams.TYPE_APPLICATION;
		if (context instanceof Activity
				|| PermissionUtil
						.hasFloatWindowPermission(context)) {
			windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			// A non-activity context only reaches here with permission, so it gets an overlay
			// type: TYPE_APPLICATION_OVERLAY from Android O on, TYPE_SYSTEM_ALERT before. An
			// Activity keeps TYPE_APPLICATION.
			if (!(context instanceof Activity)) {
				windowType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
						? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
						: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			}
			layoutParams = new WindowManager.LayoutParams(); // 初始化LayoutParams对象
			layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL; // 固定到顶部居中
		} else {
			SdkLogger.logDebug(TAG, "<init>", "悬浮窗权限限制,使用activity方案");
			Activity foregroundActivity = AppStateManager.getInstance().getCurrentActivity();
			if (foregroundActivity == null) {
				SdkLogger.logErrorDetail(TAG, "<init>", "unknown",
						"获取到的activity为空", null, 2, "core_4.3.1");
				// Returning here skips the shared setup below and leaves windowManager and
				// layoutParams null. As a result, show returns false and getLayoutParams returns
				// null.
				return;
			}
			windowManager = (WindowManager) foregroundActivity
					.getSystemService(Context.WINDOW_SERVICE);
			receiver = new BroadcastReceiver() {
				@Override
				public synchronized void onReceive(Context context,
                                                   Intent intent) {
					SdkLogger.logDebug(TAG, "receiver", "activity发生改变");
					final WindowManager oldWindowManager = windowManager;
					Activity currentActivity = AppStateManager.getInstance().getCurrentActivity();
					if (currentActivity == null) {
						return;
					}
					// Activities are compared by hashCode. Only a change while a tip is showing
					// moves the window. The old manager is captured first so the view is removed
					// from the manager it was added to.
					if (activity == null
							|| activity.hashCode() != currentActivity
									.hashCode()) {
						if (showing) {
							activity = currentActivity;
							windowManager = (WindowManager) activity
									.getSystemService(Context.WINDOW_SERVICE);
						}
						if (showing) {
							// hideView clears showing, which lets show add the same view again
							// through the new activity's manager.
							handler.post(new Runnable() {
								public void run() {
									hideView(oldWindowManager);
									if (tipView != null)
										show(tipView);
								}
							});
						}
					}
				}
			};

			IntentFilter localIntentFilter = new IntentFilter(
					"cn.uc.gamesdk.nofity.activity");
			receiverContext = context;
			context.registerReceiver(receiver, localIntentFilter);
			layoutParams = new WindowManager.LayoutParams(); // 初始化LayoutParams对象
			layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL; // 固定到顶部居中
		}
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度填充屏幕
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度包裹内容
		layoutParams.type = windowType;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;// 不获取焦点
		layoutParams.format = PixelFormat.TRANSLUCENT;
	}

	public TipsWindow() {
		this(SdkConfig.appContext);
		// Replaces the main-looper handler set by the delegated constructor with one bound to the
		// calling thread's looper.
		handler = new Handler(Looper.myLooper());
	}

	private void hideView(WindowManager windowManager) {
		if (tipView != null && showing) {
			if ((null != tipView) && (null != windowManager)) {
				try {
					// Clears the token on the shared params before removal, so the next addView
					// starts without it, possibly on another activity's manager.
					layoutParams.token = null;
					windowManager.removeView(tipView);
				} catch (IllegalArgumentException e) {
					SdkLogger.logWarnMessage(TAG, "hide",
							"隐藏view失败，可能activity被销毁 " + e.getMessage());
				}
				// This is cleared even when removal failed, so a later show can add the view
				// again.
				showing = false;
			}
		}
	}

	/**
	 * tips窗口 重试机制3次
	 */
	private boolean tryAddView(View view,
			WindowManager.LayoutParams layoutParams, int retryCount) {
		// Example: three failed addView calls recurse with counts 1, 2 and 3. The call with 3
		// makes no attempt and returns false, which becomes showing.
		boolean result = false;
		try {
			if (retryCount < maxRetryCount) {
				windowManager.addView(view, layoutParams);
				result = true;
			}
		} catch (Exception e) {
			SdkLogger.logWarnMessage(TAG, "show",
					"添加tips失败，activity有可能销毁了: " + e.getMessage());
			result = tryAddView(view, layoutParams, retryCount + 1);
		}
		return result;
	}

	public WindowManager.LayoutParams getLayoutParams() {
		return this.layoutParams;
	}

	public synchronized boolean show(View view) {
		// The view is stored before the checks. A call made while showing therefore still replaces
		// the view that the receiver re-shows later.
		this.tipView = view;
		if (this.showing) {
			return false;
		}

		if (this.tipView == null) {
			return false;
		}

		if (null == this.windowManager) {
			return false;
		}
		SdkLogger.logDebug(TAG, "show", "Tips will show");

		showing = tryAddView(tipView, layoutParams, 0);
		return showing;
	}

	public synchronized boolean isShowing() {
		return showing;
	}

	public synchronized void hide() {
		hideView(this.windowManager);
	}

	/**
	 * This is the only place the receiver is unregistered. Because tipView is cleared here, a
	 * later show needs a new view.
	 */
	public synchronized void destroy() {
		hide();
		this.tipView = null;
		if (this.receiver != null) {
			receiverContext.unregisterReceiver(this.receiver);
			this.receiver = null;
		}
	}

}
