/*
 * Base for login controllers that show a stack of dialog layouts inside the content frame of the
 * activity window. loadType stores the type and obtains the first view, reusing a matching one
 * from backStack or asking the subclass's createView. showView attaches currentView or makes it
 * visible again. openView and hideView push the current view and hide it, while the back key pops
 * the previous view or, on an empty stack, hides the current one and cancels or hands off the
 * login. clearStack releases every view and reports the type and activity through closeListener so
 * the owner drops this controller; view changes run on the main thread through handler.
 */
package cn.uc.gamesdk.core.account.widget.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.uc.gamesdk.common.layout.UiLayoutConfig;
import cn.uc.gamesdk.account.state.AccountState;
import cn.uc.gamesdk.stats.model.LoginPointModel;
import cn.uc.gamesdk.ui.login.LoginView;
import cn.uc.gamesdk.account.ui.drawable.ButtonDrawableFactory;
import cn.uc.gamesdk.core.account.widget.WidgetHelper;
import cn.uc.gamesdk.core.bridge.service.CommonService;
import cn.uc.gamesdk.core.common.CallbackListeners;
import cn.uc.gamesdk.core.ui.LoadingDialog;
import cn.uc.gamesdk.core.notice.NoticeCtrl;
import cn.uc.gamesdk.core.view.SdkViewController;
import cn.uc.gamesdk.core.widget.config.BaseConfig;
import cn.uc.gamesdk.core.widget.shape.BaseDialogLayout;
import cn.uc.gamesdk.lib.common.Callback;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.log.EventTracker;
import cn.uc.gamesdk.lib.log.LogUploader;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.log.Statistics;
import cn.uc.gamesdk.lib.uiconfig.UiConfigApplier;
import cn.uc.gamesdk.lib.widget.Resettable;
import cn.uc.gamesdk.debug.check.Preconditions;
import cn.uc.gamesdk.support.thread.ThreadHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.CountDownLatch;

/**
 * 用于控制登录相关组件的父类
 * 
 * 
 */
public abstract class AbsLoginWidgetCtrl extends BaseLoginWidget {

	private final static String TAG = "AbsLoginWidgetCtrl";

	/**
	 * 用于转到主线程show
	 */
	public static final int MSG_SHOW = 0x1;

	/**
	 * 用于转到主线程重置
	 */
	public static final int MSG_RESET = 0x2;

	/**
	 * 缓存已经被加载的view
	 */
	private final Stack<BaseDialogLayout> backStack = new Stack<BaseDialogLayout>();

	/**
	 * 当前被添加到mainContent的view列表
	 */
	private final List<BaseDialogLayout> attachedViews = new ArrayList<BaseDialogLayout>();

	/**
	 * 主线程Handler
	 */
	protected final Handler handler;

	/**
	 * 缓存操作锁
	 */
	private final Object lock = new Object();

	/**
	 * 缓存当前登录类型
	 */
	private int type = -1;

	/**
	 * 目标界面
	 */
	private FrameLayout mainContent = null;

	/**
	 * 当前Layout
	 */
	protected BaseDialogLayout currentView = null;

	/**
	 * LoginWidgetManager 的回写操作监听
	 */
	protected Callback<Activity> closeListener = null;

	/**
	 * 按键点击回调
	 */
	private final KeyEvent.Callback keyCallback = new KeyEvent.Callback() {

		public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
			return handleBack(keyCode, event);
		}

		public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
			return false;
		}

		public boolean onKeyMultiple(int keyCode, int repeatCount, android.view.KeyEvent event) {
			return false;
		}

		public boolean onKeyLongPress(int keyCode, android.view.KeyEvent event) {
			return false;
		}

	};

	protected Activity activity = null;

	/**
	 * 创建一个登录组件
	 * 
	 * @param listener
	 */
	public AbsLoginWidgetCtrl(Activity activity, Callback<Activity> listener) {
		this.activity = activity;
		this.closeListener = listener;
		// Can be null if the reflective lookup fails; getContentView retries the lookup later.
		mainContent = findMainContent();
		// Bound to the main looper, so runnables posted from any thread run on the UI thread; the
		// message callback returns false after showing or dismissing the loading dialog.
		handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

			public boolean handleMessage(Message msg) {
				SdkLogger.logDebug(TAG, "handleMessage", "msg.what:" + msg.what);
				switch (msg.what) {
				case MSG_SHOW:
					LoadingDialog.show(SdkConfig.context);					
					break;
				case MSG_RESET:
					LoadingDialog.dismiss();
					LoadingDialog.reset();
					break;
				}
				return false;
			}
		});
	}

	/**
	 * 获取windows主布局 目标界面
	 * 
	 * @return
	 */
	private FrameLayout findMainContent() {
		if (activity != null) {
			try {
				Class<?> cla = null;
				// The window class has a different name above API level 22; its private
				// mContentParent field is the view group that holds the activity content, read
				// here by reflection.
				if (android.os.Build.VERSION.SDK_INT > 22) {
					cla = Class.forName("com.android.internal.policy.PhoneWindow");
				} else {
					cla = Class.forName("com.android.internal.policy.impl.PhoneWindow");
				}
				cla.getDeclaredFields();
				Field field = cla.getDeclaredField("mContentParent");
				field.setAccessible(true);
				Object object = field.get(this.activity.getWindow());
				if (object instanceof ViewGroup) {
					mainContent = (FrameLayout) object;
				}

			} catch (Exception e) {
				// Any failure in the lookup is logged and leaves mainContent unchanged.
				SdkLogger.logErrorDetail(TAG, "getMainContent", "INNER", "获取windows主布局失败", e, 2, "core_4.3.1");
			}

		} else {
			SdkLogger.logWarnMessage(TAG, "getMainContent", "传入的activity为null");
		}
		return mainContent;
	}

	private FrameLayout getContentView() {
		if (mainContent == null) {
			mainContent = findMainContent();
		}
		return mainContent;
	}

	/**
	 * 发送登陆类型生命周期事件
	 * 
	 * @param type
	 */
	private void reportEvent(int type) {
		// Records an entry point only for types that have a LoginPointModel; other types record
		// nothing.
		LoginPointModel lpm = LoginPointModel.forType(type);
		if (lpm != null) {
			Statistics.record(lpm.entryPoint);
		}
	}

	private synchronized boolean isBackStackEmpty() {
		synchronized (lock) {
			return backStack.isEmpty();
		}
	}

	protected int getCode() {
		return 18;
	}

	/**
	 * 返回类型
	 * 
	 * @return
	 */
	protected int getType() {
		return type;
	}

	/**
	 * 返回配置信息，子类覆盖
	 * 
	 * @return 返回配置信息
	 */
	protected abstract BaseConfig getConfig();

	/**
	 * 创建View,子类覆盖
	 * 
	 * @return
	 */
	protected abstract BaseDialogLayout createView(int loginType);

	/**
	 * 返回当前类型对应的状态
	 * 
	 * @return
	 */
	protected AccountState getStyle() {
		return AccountState.getInstance(activity);
	}

	/**
	 * 删除view
	 * 
	 * @param view
	 */
	protected synchronized void removeLayout(BaseDialogLayout view) {
		// Only views that addLayout attached are removed, and each removal gives back one
		// SdkViewController retain.
		if (attachedViews.contains(view)) {
			getContentView().removeView(view);
			SdkViewController.getInstance().release();
			attachedViews.remove(view);
		}
	}

	/**
	 * 添加view
	 * 
	 * @param view
	 */
	protected synchronized void addLayout(BaseDialogLayout view, ViewGroup.LayoutParams lParams) {
		// Views that are already attached are skipped; applicable views get the UI layout config,
		// and Resettable ones are reset after it is applied.
		if (!attachedViews.contains(view)) {
			getContentView().addView(view, lParams);
			// 如果view属于弹窗类型 则可动态应用资源配置
			if (UiConfigApplier.isApplicable(view)) {

				UiConfigApplier.apply(view, UiLayoutConfig.getInstance(), ButtonDrawableFactory.getInstance());

				if (view instanceof Resettable) {
					((Resettable) view).reset();
				}

			}
			// 增加控制view 数量
			SdkViewController.getInstance().retain();
			attachedViews.add(view);
		}
	}

	/**
	 * 分发按键事件
	 * 
	 * @return
	 */
	public final boolean dispatchKeyEvent(int keyCode, KeyEvent event) {
		// The key code is taken from the event itself; the keyCode parameter is not used.
		return keyCallback.onKeyDown(event.getKeyCode(), event);
	}

	/**
	 * 点击返回键回调内容
	 * 
	 * @param keyCode
	 * @param event
	 * @return 是否拦截
	 */
	protected boolean handleBack(int keyCode, KeyEvent event) {
		boolean intercept = false;
		// Acts only on the first down event of the back key and then always consumes it. With
		// stack [A] and current B, back releases and removes B and shows A, which turns visible
		// again because it was left attached as GONE. On an empty stack, the current view is
		// hidden (and pushed), then WidgetHelper either handles it and the stack is cleared, or
		// the login is cancelled.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0
				&& KeyEvent.KEYCODE_BACK == keyCode) {
			BaseDialogLayout view = popView();
			if (view == null) {
				hideView();
				if (WidgetHelper.isBackHandled(getType())) {
					WidgetHelper.handleBack(getType(), activity);
					clearStack();
				} else {
					cancelLogin();
				}
			} else {
				if (currentView != null) {
					currentView.release();
					removeLayout(currentView);
				}
				currentView = view;
				show();
			}
			intercept = true;
		}
		return intercept;
	}

	/**
	 * 当前layout是否为登录界面
	 * 
	 * @return
	 */
	protected boolean isSpecialView() {
		// The check reports a missing layout, and the method still returns false for a null
		// currentView.
		Preconditions.check(currentView != null, "未实例化layout,无法判断界面类型");
		return currentView != null && currentView instanceof LoginView;
	}

	/**
	 * 获取view
	 * 
	 * @return
	 */
	protected synchronized BaseDialogLayout obtainView(int type) {
		// Scans from the bottom of the stack, so count is the index of the first match. For
		// bottom-to-top [A(5), B(7), C(9)] and type 7, count is 1, popViewsAbove(1) pops and
		// detaches C, and pop returns B while A stays. With no match a new view is created.
		// reportEvent runs in both cases.
		synchronized (lock) {
			reportEvent(type);
			int count = 0;
			for (BaseDialogLayout subLayout : backStack) {
				if (subLayout != null && subLayout.getLayoutType() == type) {
					popViewsAbove(count);
					return backStack.pop();
				}
				count++;
			}
			return createView(type);
		}
	}

	/**
	 * 放入view
	 * 
	 * @param view
	 */
	protected synchronized void pushView(BaseDialogLayout view) {
		synchronized (lock) {
			// Null views and views already on the stack are ignored, so each view appears at most
			// once.
			if (!backStack.contains(view) && view != null) {
				backStack.push(view);
			}
		}
	}

	/**
	 * 获取title右边的分隔符
	 * 
	 * @param config
	 * @return
	 */
	protected String getSeparator(BaseConfig config) {
		// Returns a gray HTML bar only when the config exists and is visible, otherwise an empty
		// string.
		return (config != null && config.visibile) ? "<font color='#a0a0a0'>|</font>" : "";
	}

	/**
	 * 在主线程显示当前view
	 * 
	 * @param onComplete
	 * @return
	 */
	public synchronized boolean showView(final Callback<Void> onComplete) {

		// Runs inline when already on the main thread, otherwise posts to handler; returns true at
		// once without waiting for the result.
		SdkLogger.logDebug(TAG, "showView", "_currentLoginLayout：" + currentView);

		Runnable action = new Runnable() {

			@SuppressLint("NewApi")
			@Override
			public void run() {

				if (currentView != null) {

					try {

						EventTracker.track("LW_OPEN_SUCC");

						// The hardware layer call requires API level 11 or higher.
						if (android.os.Build.VERSION.SDK_INT >= 11) {
							currentView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
						}

						// A GONE view is still attached, left that way by openView or hideView, so
						// it only needs to be made visible; any other view gets dim-behind set on
						// the window at 0.6 and is added centered at wrap_content size.
						if (View.GONE == currentView.getVisibility()) {
							currentView.setVisibility(View.VISIBLE);
						} else {
							WindowManager.LayoutParams params = activity.getWindow().getAttributes();
							params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
							params.format = PixelFormat.TRANSLUCENT;
							params.dimAmount = 0.6f;
							activity.getWindow().setAttributes(params);
							
							FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
									FrameLayout.LayoutParams.WRAP_CONTENT);
							lp.gravity = Gravity.CENTER;

							addLayout(currentView, lp);

						}

					} catch (Exception e) {
						EventTracker.track("LW_OPEN_FAIL");
						SdkLogger.logWarnMessage(TAG, "showView", "addView error");
					}

				} else {
					SdkLogger.logWarnMessage(TAG, "showView", "current layout is null");
					EventTracker.track("LW_OPEN_FAIL");
				}

				// Called after both success and failure, with code -2 and no result.
				if (onComplete != null) {
					onComplete.callback(-2, null);
				}

			}
		};

		if (Looper.getMainLooper() == Looper.myLooper()) {
			action.run();
		} else {
			handler.post(action);
		}
		return true;
	}

	/**
	 * Sets the type before the view is obtained, so getType is valid inside createView.
	 */
	public AbsLoginWidgetCtrl loadType(final int type) {
		this.type = type;
		boolean runOnMainThread = (Looper.myLooper() == Looper.getMainLooper());
		if (runOnMainThread) {
			this.currentView = obtainView(type);
		} else {
			// From another thread the work goes to the UI thread and the caller waits on the
			// latch, so currentView is set before return; if the wait is interrupted, it returns
			// without waiting further.
			final CountDownLatch latch = new CountDownLatch(1);
			ThreadHelper.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					currentView = obtainView(type);
					latch.countDown();
				}
			});
			try {
				latch.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return this;
	}

	/**
	 * 显示组件
	 * 
	 * @return
	 */
	public synchronized boolean show() {
		return showView(null);
	}

	/**
	 * 切换组件
	 * 
	 * @return
	 */
	public synchronized boolean switchView(BaseDialogLayout layout) {
		// The previous view is detached only in showView's completion callback, which runs after
		// the new view is shown, and also after a failed show.
		final BaseDialogLayout previous = currentView;
		currentView = layout;
		return showView(new Callback<Void>() {
			@Override
			public void callback(Integer code, Void result) {
				removeLayout(previous);
			}
		});
	}

	/**
	 * 隐藏并压入当前view后显示新的view
	 * 
	 * @param view
	 */
	protected synchronized void openView(final BaseDialogLayout view) {
		// With nothing shown the view is shown directly; otherwise the current view is pushed at
		// once, and it is hidden and replaced on the main thread, staying attached as GONE so it
		// can be shown again later.
		if (currentView == null) {
			currentView = view;
			show();
		} else {
			NoticeCtrl.setAutoShow(false);
			pushView(currentView);
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (currentView != null) {
						currentView.setVisibility(View.GONE);
						currentView = view;
						show();
					}
				}
			});
		}
	}

	/**
	 * 取消登陆的统一方法
	 */
	protected void cancelLogin() {
		// Does nothing when SdkConfig.keepLoginOnBack is set; otherwise clears the views, posts
		// the two login results in this order, flushes the login callbacks and resets the login
		// state.
		if (!SdkConfig.keepLoginOnBack) {
			clearStack();
			CallbackListeners.postLoginResult(-11, "没有登录");
			CallbackListeners.postLoginResult(-600, "取消登录");
			CallbackListeners.flushLoginCallbacks();
			LogUploader.startUpload();
			CommonService.currentNativeSourcePageInfo = null;
			SdkConfig.loginInProgress = false;
		}
	}

	/**
	 * 清空缓存的view
	 */
	public synchronized void clearStack() {
		// The lock is held only while posting; the teardown itself runs on the main thread and
		// pops, releases and detaches every stacked view, then the current one, then calls
		// closeListener with this type and activity.
		synchronized (lock) {
			handler.post(new Runnable() {
				public void run() {
					while (!backStack.isEmpty()) {
						BaseDialogLayout layout = backStack.pop();
						if (layout != null) {
							layout.release();
							removeLayout(layout);
						}
					}
					if (currentView != null) {
						currentView.release();
						removeLayout(currentView);
						currentView = null;
					}
					closeListener.callback(type, activity);
				}
			});
		}
	}

	/**
	 * 返回类型对应的登陆埋点结构
	 * 
	 * @return
	 */
	protected LoginPointModel getPageInfo() {
		// Can be null for a type that has no LoginPointModel.
		LoginPointModel model = LoginPointModel.forType(getType());
		return model;
	}

	/**
	 * 弹出view
	 * 
	 * @return
	 */
	protected synchronized BaseDialogLayout popView() {
		synchronized (lock) {
			BaseDialogLayout mView = null;
			// Returns null on an empty stack, which handleBack treats as the point to leave the
			// login flow.
			if (!backStack.isEmpty()) {
				mView = backStack.pop(); // 从栈顶弹出登陆项
			}
			return mView;
		}
	}

	/**
	 * 隐藏当前view
	 */
	protected synchronized void hideView() {
		// The view is pushed right away so the stack is correct at once, while hiding it and
		// clearing currentView wait for the main thread.
		if (currentView != null) {
			// 压入栈
			NoticeCtrl.setAutoShow(false);
			pushView(currentView);
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (currentView != null) {
						currentView.setVisibility(View.GONE);
						currentView = null;
					}
				}
			});
		}
	}

	/**
	 * 还原view
	 */
	protected synchronized void restoreView() {
		// currentView is assigned at once and is null on an empty stack; only the visibility
		// change waits for the main thread.
		currentView = popView();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (currentView != null) {
					currentView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 移除position之上的view
	 * 
	 * @param position
	 */
	protected boolean popViewsAbove(int position) {
		// size is the top index; for size 4 and position 1, the views at indices 3 and 2 are
		// popped and detached. Called from obtainView while lock is held, and returns true in
		// every case.
		int size = backStack.size() - 1;
		for (int i = size; i > position; i--) {
			BaseDialogLayout view = backStack.pop();
			removeLayout(view);
		}
		return true;
	}

}
