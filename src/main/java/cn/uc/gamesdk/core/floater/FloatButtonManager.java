/*
 * Shows a draggable floating button over a host activity, with a popup menu beside it, and manages
 * its placement, auto-hiding and show/hide toggling. attach must run first: it builds the window
 * parameters, loads the button config, creates the views and menu, and registers a shake listener
 * and an update broadcast receiver. setFloatButtonVisible then adds, moves, shows or hides the two
 * overlay views, which share one LayoutParams object. Touches go through touchListener, which
 * drags the window, snaps it to an edge, toggles the menu or offers the hide dialog, and saves the
 * position per activity and orientation. Two Timers post to the UI handler to fade the button, or
 * to collapse the menu and slide the button aside, after a delay; destroy removes everything on
 * the main thread.
 */
package cn.uc.gamesdk.core.floater;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.uc.gamesdk.core.business.message.MessageIconView;
import cn.uc.gamesdk.core.config.SystemConfigCtrl;
import cn.uc.gamesdk.core.floater.animation.FadeAnimator;
import cn.uc.gamesdk.core.floater.animation.SideMoveAnimator;
import cn.uc.gamesdk.core.floater.config.FloatConfigLoader;
import cn.uc.gamesdk.core.floater.hide.HideArea;
import cn.uc.gamesdk.core.floater.hide.HideTipsDialog;
import cn.uc.gamesdk.core.floater.menu.MenuFactory;
import cn.uc.gamesdk.core.floater.menu.MenuResourceLoader;
import cn.uc.gamesdk.core.floater.view.FloatButtonView;
import cn.uc.gamesdk.core.floater.view.NoticeDotView;
import cn.uc.gamesdk.core.menuview.FloatMenuItemView;
import cn.uc.gamesdk.core.menuview.FloatMenuView;
import cn.uc.gamesdk.core.rexconf.UiRexConfig;
import cn.uc.gamesdk.core.stat.step.CallStep;
import cn.uc.gamesdk.core.stat.step.CallStepReporter;
import cn.uc.gamesdk.core.widget.drawable.DrawableLoader;
import cn.uc.gamesdk.lib.base.SdkCallback;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.channel.ChannelInfo;
import cn.uc.gamesdk.lib.data.FloatButtonConfig;
import cn.uc.gamesdk.lib.data.PrefUtil;
import cn.uc.gamesdk.lib.log.EventTracker;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.message.model.MessageItem;
import cn.uc.gamesdk.lib.util.AssetsProvider;
import cn.uc.gamesdk.lib.util.display.DimenUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FloatButtonManager {
	private final static String TAG = "UcFloater";
	private Activity hostActivity;
	private WindowManager windowManager;
	private FrameLayout floatRoot = null;
	private boolean floatVisible = false;
	private WindowManager.LayoutParams layoutParams;
	private FloatButtonView floatView;
	private FadeAnimator floatAnimator;
	/**
	 * Distance in pixels from either screen edge within which the button counts as docked; it
	 * decides between the side-move timer and the fade timer.
	 */
	private static int edgeMargin = 10;
	private int statusBarHeight;
	private boolean onRightSide = true;
	private PopupWindow menuPopup = null;
	private MenuFactory menuFactory = null;
	MenuResourceLoader menuLoader;
	private FloatMenuView menuView;
	private View popupContent = null;
	/**
	 * True while the menu popup is dismissed; expandMenu and collapseMenu flip it, and a drag, a
	 * repositioning or a resource reload sets it back to true.
	 */
	boolean menuCollapsed = true;
	/**
	 * Time in ms of the last expand or collapse; a tap within 200 ms of it is ignored so the menu
	 * is not toggled twice.
	 */
	long lastToggleTime = 0;

	/**
	 * Set once a move passes touchSlop and cleared on ACTION_UP; while it is false, each touch
	 * event re-records dragStartX/Y as the current window position.
	 */
	private boolean dragging = false;
	private int dragStartX;
	private int dragStartY;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Last dropped position, written to preferences by savePosition.
	 */
	private final Point lastPosition = new Point();
	/**
	 * Measured popup width plus 4dp, set by setupMenu; it decides whether the menu fits beside a
	 * button dropped mid-screen.
	 */
	private int menuWidth = 0;
	private NinePatchDrawable leftBackground;
	private NinePatchDrawable rightBackground;
	private Timer menuHideTimer = null;
	/**
	 * Seconds before scheduleMenuHide collapses the menu and slides the button to its side;
	 * multiplied by 1000 when scheduled.
	 */
	private static int menuHideDelay = 8;
	private Timer shrinkTimer = null;
	/**
	 * Seconds before scheduleShrink fades the button and collapses the menu; multiplied by 1000
	 * when scheduled.
	 */
	private static int buttonHideDelay = 8;

	private LinearLayout buttonContainer;
	private ImageButton floatButton;
	private HideArea edgeHider = null;
	/**
	 * True while the last drag position overlaps the edge hide area; checked on release to hide
	 * the button through showHideDialog.
	 */
	private boolean hiddenAtEdge = false;

	/**
	 * Milliseconds that readings must stay above shakeUpThreshold before the shake listener
	 * accepts another shake.
	 */
	public static int shakeResetDelay = 300;
	public static float shakeUpThreshold = 7f;
	public static float shakeDownThreshold = -7f;
	private SensorManager sensorManager = null;
	private Sensor accelerometer = null;
	private SensorEventListener shakeListener = null;

	/**
	 * Played on the pressed-image button when the menu opens; built in initViews.
	 */
	private AnimationSet showAnimation;

	/**
	 * 默认记忆的位置键
	 */
	private String savedXKey;
	/**
	 * Both keys are set by computeLayoutParams from the activity class name plus the orientation,
	 * so each activity keeps one position per orientation.
	 */
	private String savedYKey;

	private LinearLayout menuContainer;
	private SideMoveAnimator sideMover;

	/**
	 * 按钮配置
	 */
	private FloatButtonConfig config;
	private FloatConfigLoader configLoader;

	/**
	 * Menu item descriptions shared by all instances; setupMenu falls back to a built-in list when
	 * this is null or empty.
	 */
	public static JSONArray menuItemsConfig;
	/**
	 * Set when setMenuItemsConfig stores a different array; expandMenu then rebuilds the menu
	 * through refreshMenuIfChanged, and setupMenu clears it again.
	 */
	public static Boolean menuConfigChanged = false;

	/**
	 * 存放Flag的map
	 */
	private static ConcurrentHashMap<String, Boolean> flagMap = new ConcurrentHashMap<String, Boolean>();

	/**
	 * 悬浮按钮隐藏状态
	 */
	private static boolean floatHidden = false;

	/**
	 * 手机边界距离（像素）
	 * 
	 * @param margin
	 */
	public static void setEdgeMargin(int margin) {
		edgeMargin = margin;
	}

	/**
	 * The delay is replaced only when it is positive, while both thresholds are always replaced.
	 */
	public static void setShakeThresholds(int shakeCheckDelay, float short_up_threshold, float shakeCheckDownThreshold) {
		if (shakeCheckDelay > 0) {
			shakeResetDelay = shakeCheckDelay;
		}
		shakeUpThreshold = short_up_threshold;
		shakeDownThreshold = shakeCheckDownThreshold;

	}

	/**
	 * 菜单隐藏时间（秒）
	 * 
	 * @param delay
	 *            秒数
	 */
	public static void setMenuHideDelay(int delay) {
		menuHideDelay = delay;
	}

	/**
	 * 悬浮按钮隐藏时间（秒）
	 * 
	 * @param delay
	 *            秒数
	 */
	public static void setButtonHideDelay(int delay) {
		buttonHideDelay = delay;
	}

	/**
	 * On API 11 and later, switches a hardware-accelerated view to a software layer; earlier
	 * versions have no layer types, and any exception is only logged.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void disableHardwareLayer(View view) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				if (view.isHardwareAccelerated()) {
					view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}
			} catch (Exception e) {
				SdkLogger.error(TAG, "disableGPU", "unknown", "", e,
						2, "core_4.3.1");
			}
		}
	}

	/**
	 * 存入flag
	 * 
	 * @param key
	 * @param val
	 */
	public static synchronized void putFlag(String key, boolean val) {
		flagMap.put(key, val);
	}

	/**
	 * 更新菜单项配置，配置有变化时标记需要刷新菜单
	 * 
	 * @param value
	 */
	public static synchronized void setMenuItemsConfig(JSONArray value) {
		// Arrays are compared by their JSON text, so passing an equal config again does not
		// trigger a rebuild, while the first call always stores the array.
		if (menuItemsConfig == null || !menuItemsConfig.toString().equals(value.toString())) {
			menuItemsConfig = value;
			menuConfigChanged = true;
		}
	}

	/**
	 * 读取flag，不存在时返回false
	 * 
	 * @param key
	 */
	public static synchronized boolean getFlag(String key) {
		// Evaluates as (non-empty key and present) ? stored value : false, so an empty or unknown
		// key reads as false.
		return StringUtil.isNotEmpty(key)
				&& flagMap.containsKey(key) ? flagMap.get(key) : false;
	}

	/**
	 * Unlike getFlag, this tells whether the key was ever stored, whatever its value.
	 */
	public static synchronized boolean hasFlag(String key) {
		return flagMap.containsKey(key);
	}

	// 展开菜单
	private void expandMenu(boolean isLeft) {

		// Opens the popup beside the button. The menu is rebuilt first if its config changed, the
		// pressed-image overlay plays showAnimation, and the background is chosen to match the
		// side.
		EventTracker.onEvent("FLOATER_MENU_OPEN");
		CallStepReporter.getInstance().report(CallStep.c_expand_floatbutton);

		refreshMenuIfChanged();
		lastToggleTime = System.currentTimeMillis();
		menuCollapsed = false;

		// the buzz icon layout should be visible
		buttonContainer.setVisibility(View.VISIBLE);
		floatButton.setVisibility(View.VISIBLE);
		floatButton.startAnimation(showAnimation);

		// fit background
		menuView.setLeftSide(isLeft);
		NinePatchDrawable background = null;
		if (isLeft) {
			background = leftBackground;
		} else {
			background = rightBackground;
		}
		menuView.setBackgroundDrawable(background);
		// allow popup window outside the activity
		menuContainer.setVisibility(View.VISIBLE);
		// With clipping off, the popup may be placed partly outside the screen bounds.
		menuPopup.setClippingEnabled(false);
		int horizMargin = DimenUtil.dpToPx(4);
		// The offset from the chosen screen edge is the button width plus 4dp. For example, a
		// 150px button at 3x density gives 150 + 12 = 162px, so the menu starts just past a button
		// docked at that edge.
		int xOffset = floatView.getMeasuredWidth() + horizMargin;
		int gravity = (isLeft) ? Gravity.LEFT : Gravity.RIGHT;
		menuPopup.showAtLocation(floatView, gravity, xOffset, 0);

	}

	/**
	 * 从9patch文件中读取drawable,自动适配分辨率。
	 * 
	 * @param locator
	 *            用于获取资源文件的key，不包含分辨率在种的其余部分，如名称、.9。
	 * @return
	 */
	private NinePatchDrawable loadNinePatch(String locator) {
		// Returns null when the file cannot be opened or decoded; both kinds of failure are only
		// logged.
		NinePatchDrawable patch = null;
		boolean invokeResize = true;
		// select resourse by density
		DisplayMetrics metrics = hostActivity.getResources()
				.getDisplayMetrics();
		int density = metrics.densityDpi;
		String filename = null;
		// Picks the density bucket at or below the screen density. Resizing is skipped only when
		// the density equals that bucket exactly, and it always happens at medium density and
		// below. For example, 480 dpi loads _xxh without resizing, while 400 dpi loads _xh and
		// resizes.
		int inDensity_resolution = DisplayMetrics.DENSITY_MEDIUM;
		if (density >= DisplayMetrics.DENSITY_XXHIGH) {
			filename = locator + "_xxh.9.png";
			inDensity_resolution = DisplayMetrics.DENSITY_XXHIGH;
			invokeResize = (density == inDensity_resolution) ? false
					: invokeResize;
		} else if (density >= DisplayMetrics.DENSITY_XHIGH) {
			filename = locator + "_xh.9.png";
			inDensity_resolution = DisplayMetrics.DENSITY_XHIGH;
			invokeResize = (density == inDensity_resolution) ? false
					: invokeResize;
		} else if (density >= DisplayMetrics.DENSITY_HIGH) {
			filename = locator + "_h.9.png";
			inDensity_resolution = DisplayMetrics.DENSITY_HIGH;
			invokeResize = (density == inDensity_resolution) ? false
					: invokeResize;
		} else if (density > DisplayMetrics.DENSITY_MEDIUM) {
			filename = locator + "_m.9.png";
			inDensity_resolution = DisplayMetrics.DENSITY_MEDIUM;
			invokeResize = (density == inDensity_resolution) ? false
					: invokeResize;
		} else {
			filename = locator + "_m.9.png";
			inDensity_resolution = DisplayMetrics.DENSITY_MEDIUM;
			invokeResize = true;
		}

		// construct drawable
		try {
			InputStream is = UiRexConfig.openFileInCurrentRexProj(filename);
			Rect pad = new Rect();
			// The resize path scales the bitmap so its height equals buttonHeight, which initViews
			// sets before setupMenu calls this. For example, a 100px-tall image for a 150px button
			// gives a ratio of 1.5.
			if (invokeResize) {

				Bitmap bitmap = BitmapFactory.decodeStream(is, pad, null);
				byte[] chunk = bitmap.getNinePatchChunk();

				float ratio = (float) buttonHeight / bitmap.getHeight();

				Matrix matrix = new Matrix();
				matrix.postScale(ratio, ratio);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, false);

				// Every byte of the 4*(chunk[1]+chunk[2]) bytes that follow the 32-byte chunk
				// header is multiplied by ratio, so the stretch data follows the scaled bitmap.
				final int HEADER_SIZE = 32;
				int x_div_length = 4 * (chunk[1] + chunk[2]);
				for (int i = HEADER_SIZE; i < HEADER_SIZE + x_div_length; i++) {
					chunk[i] *= ratio;// resize the 9patch
				}
				patch = new NinePatchDrawable(SdkConfig.appContext.getResources(),
						bitmap, chunk, pad, null);
				patch.setTargetDensity(metrics);
			} else {
				// Without resizing, decoding with inDensity set to the bucket and then calling
				// setTargetDensity lets the drawable scale by the screen density.
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inDensity = inDensity_resolution;

				Bitmap bmp = BitmapFactory.decodeStream(is, pad, opt);
				byte[] chunk = bmp.getNinePatchChunk();
				patch = new NinePatchDrawable(SdkConfig.appContext.getResources(), bmp,
						chunk, pad, null);
				patch.setTargetDensity(metrics);
			}

		} catch (IOException e) {
			SdkLogger.error(TAG, "getNiceDrawableFromName", "io",
					"failed read file " + filename, e, 3,
					"core_4.3.1");
		} catch (Exception e) {
			SdkLogger.error(TAG, "getNiceDrawableFromName", "io",
					"failed read file " + filename, e, 3,
					"core_4.3.1");
		}
		return patch;
	}

	// 计算菜单宽度
	private int measureMenuWidth() {
		int width = 0;
		// Measuring with UNSPECIFIED specs yields the content's natural width; returns 0 and logs
		// a warning when the popup content has not been built.
		if (popupContent == null) {
			SdkLogger.warn(TAG, "getFloatMenuWidth", "popupWindowView为空");
		} else {
			int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			popupContent.measure(w, h);
			int measuredWidth = popupContent.getMeasuredWidth();
			SdkLogger.info(TAG, "getFloatMenuWidth", "width:" + measuredWidth);
			width = measuredWidth;
		}
		return width;
	}

	// 是否跳过菜单动画
	private Boolean shouldSkipAnimation() {
		// Always true when the screen is narrower than the menu plus the button; otherwise the
		// disableFloatMenuAnimation flag decides.
		Boolean disableAnim = getFlag("disableFloatMenuAnimation");
		int screenWidth = hostActivity.getResources().getDisplayMetrics().widthPixels;
		return screenWidth < menuWidth + buttonWidth ? true : disableAnim;
	}

	// 计算布局参数
	private WindowManager.LayoutParams computeLayoutParams(double leftPercent,
			double topPercent) {
		// A saved preference position wins. Otherwise the percentages, or the config defaults when
		// they fall outside 0..100, give the default. The matching auto-hide timer is then
		// started.
		floatView.resetState();
		DisplayMetrics metrics = hostActivity.getResources()
				.getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		if (hostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			savedXKey = hostActivity.getClass().getName()
					+ "LANDSCAPE_X";
			savedYKey = hostActivity.getClass().getName()
					+ "LANDSCAPE_Y";
		} else if (hostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			savedXKey = hostActivity.getClass().getName()
					+ "PORTRAIT_X";
			savedYKey = hostActivity.getClass().getName()
					+ "PORTRAIT_Y";
		}
		// Horizontally the default is only ever an edge: 50 or more puts the button at
		// screenWidth, below 50 at 0.
		int defaultXPosition = 0;
		if (leftPercent >= 0f && leftPercent <= 100f) {
			defaultXPosition = (leftPercent >= 50f ? screenWidth : 0);
		} else if (config.getDefaultXPercent() > 50f) {
			defaultXPosition = screenWidth;
		}

		int defaultYPosition = 0;
		if (topPercent >= 0f && topPercent <= 100f) {
			// For example, topPercent 30 on a 1920px-tall screen gives 576px.
			defaultYPosition = ((int) (screenHeight * topPercent)) / 100;
		} else {
			defaultYPosition = ((int) (config.getDefaultYPercent() * screenHeight)) / 100;
		}
		layoutParams.x = PrefUtil.getInt(hostActivity, savedXKey, defaultXPosition);
		layoutParams.y = PrefUtil.getInt(hostActivity, savedYKey, defaultYPosition);
		int xPos = layoutParams.x;
		// The button is on the right when its left edge is at or past the center minus half its
		// width, that is, when its center is at or right of the screen center.
		onRightSide = false;
		if (xPos >= (screenWidth / 2 - buttonWidth / 2)) // 在右面
		{
			onRightSide = true;
		}
		// A docked button gets the slide-to-side timer and one in the middle gets the fade timer,
		// unless suppressAutoHide is set.
		if (xPos <= edgeMargin || xPos >= screenWidth - edgeMargin - buttonWidth) {
			if(!suppressAutoHide) {
				scheduleMenuHide();
			}
		} else {
			if(!suppressAutoHide) {
				scheduleShrink();
			}
		}

		return layoutParams;
	}

	// 监听晃动事件
	private void initShakeListener() {
		// A shake is read as a z reading above shakeUpThreshold followed by one below
		// shakeDownThreshold; each accepted shake toggles the button.
		sensorManager = (SensorManager) hostActivity
				.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shakeListener = new SensorEventListener() {

			private float previousZ = 0f;
			private long lastShakeTime = System.currentTimeMillis();
			private Timer resetTimer = null;
			// Arms detection; it is cleared after a shake and set back by the reset timer.
			private Boolean shakeReady = true;

			// Starts at most one timer. Any reading at or below the up threshold cancels it before
			// it fires, so re-arming needs z to stay high for shakeResetDelay ms.
			public void startResetTimer() {
				if (resetTimer == null) {
					resetTimer = new Timer();
					resetTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							shakeReady = true;
						}
					}, shakeResetDelay);
				}
			}

			public synchronized void cancelResetTimer() {
				if (resetTimer != null) {
					resetTimer.cancel();
					resetTimer = null;
				}
			}

			@Override
			public void onSensorChanged(SensorEvent event) {
				// Readings are ignored entirely while the floater is disabled or paused, or shake
				// is switched off.
				if (!AssetsProvider.isFloaterEnabled() || AssetsProvider.isFloaterPaused() || SdkConfig.shakeDisabled)
					return;
				float z = event.values[2];
				long currentShakeTime = System.currentTimeMillis();
				// A shake counts only when all of these hold: no hide dialog is showing, more than
				// 200 ms have passed since the last high reading, the previous reading was above
				// the up threshold, the current one is below the down threshold, and detection is
				// armed. For example, with ±7, readings of 9 then -8 toggle the button.
				if ((hideDialog == null || !hideDialog.isShowing()) &&
						currentShakeTime - lastShakeTime > 200 &&
						z < shakeDownThreshold &&
						previousZ > shakeUpThreshold &&
						shakeReady) {
					shakeReady = false;
					previousZ = z;
					lastShakeTime = currentShakeTime;
					if (floatVisible && hideDialog != null) {
						hideDialog.dismiss();
					}
					// Records the new hidden state before toggling: hiding a visible button sets
					// it to true, and showing sets it to false.
					floatHidden = floatVisible;
					setFloatButtonVisible(
							touchOffset[0], touchOffset[1],
							!floatVisible);
				}

				// Each high reading becomes the new previousZ and timestamp; low readings leave
				// previousZ unchanged but cancel the reset timer.
				if (z > shakeUpThreshold) {
					startResetTimer();
					previousZ = z;
					lastShakeTime = currentShakeTime;
				} else {
					cancelResetTimer();
				}
			}

			@Override
			public void onAccuracyChanged(Sensor arg0, int arg1) {

			}
		};
		sensorManager.registerListener(shakeListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initViews() {
		// 悬浮按钮与容器的布局参数
		buttonWidth = DimenUtil.dpToPx(config.getWidth());
		// Both sizes must be set before setupMenu runs, because its nine-patch loading and popup
		// height use buttonHeight.
		buttonHeight = DimenUtil.dpToPx(config.getHeight());
		FrameLayout.LayoutParams layoutParamsButton = new FrameLayout.LayoutParams(buttonWidth,
				buttonHeight);
		layoutParamsButton.gravity = Gravity.CENTER;

		FrameLayout.LayoutParams layoutParamsContainer = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

		// 悬浮根容器
		floatRoot = new FrameLayout(hostActivity);
		floatRoot.setLayoutParams(layoutParamsContainer);

		// 最底层，悬浮按钮
		floatView = new FloatButtonView(hostActivity, config);
		floatView.setLayoutParams(layoutParamsButton);
		floatView.setOnTouchListener(touchListener);
		floatRoot.addView(floatView);

		floatAnimator = new FadeAnimator(floatView, 0.2f, 800);

		// A second overlay holding the pressed image. It is added to the window with the same
		// params as floatRoot and stays invisible except while showAnimation plays.
		buttonContainer = new LinearLayout(hostActivity);
		buttonContainer.setLayoutParams(layoutParamsContainer);
		floatButton = new ImageButton(hostActivity);
		floatButton.setLayoutParams(layoutParamsButton);
		Drawable buttonBg = DrawableLoader.load(config.getPressedImage());
		floatButton.setBackgroundDrawable(buttonBg);
		buttonContainer.addView(floatButton);
		floatButton.setVisibility(View.INVISIBLE);
		buttonContainer.setVisibility(View.INVISIBLE);

		// the animation of the buzz icon
		showAnimation = new AnimationSet(true);

		// The set fades from 0.1 to 0.5 while scaling up from 60% over 200 ms, then drops to 0 in
		// 10 ms; fillAfter keeps that final transparent state.
		AlphaAnimation alpha = new AlphaAnimation(0.1f, 0.5f);
		alpha.setDuration(200);
		alpha.setStartOffset(0);

		ScaleAnimation scale = new ScaleAnimation(0.6f, 1f, 0.6f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scale.setDuration(200);
		scale.setStartOffset(0);

		AlphaAnimation alpha2 = new AlphaAnimation(0.5f, 0.0f);
		alpha2.setDuration(10);
		alpha2.setStartOffset(200);

		showAnimation.addAnimation(alpha);
		showAnimation.addAnimation(scale);
		showAnimation.addAnimation(alpha2);
		showAnimation.setFillAfter(true);

		disableHardwareLayer(buttonContainer);
		disableHardwareLayer(floatRoot);

		NoticeDotView menuListener = new NoticeDotView(
				hostActivity, floatView, config.getNoticeConfig());

		floatView.setNoticeDot(menuListener);
		// 请求后台更新配置
		if (SystemConfigCtrl.isRequesting()) {
			SystemConfigCtrl.asyncGetFloatMenuConfig(2);
		}

		// 再加入菜单
		setupMenu();
		statusBarHeight = DimenUtil.getStatusBarHeight(hostActivity);

		// 隐藏到边缘
		edgeHider = new HideArea();
		edgeHider.init(hostActivity, config.getHideAreaConfig());
		// 侧边移动
		sideMover = new SideMoveAnimator(floatView, config,
				getFlag("disableMoveToSideAnimation"));

	}

	@SuppressLint("ClickableViewAccessibility")
	View.OnTouchListener touchListener = new View.OnTouchListener() {

		// Move handling is throttled to one update per 25 ms.
		long lastMoveTime = System.currentTimeMillis();

		@Override
		public boolean onTouch(View view, MotionEvent event) {

			int activity = event.getAction();
			// Outside a drag, the start point follows the window position, so drag distance is
			// measured from where this gesture began.
			if (!dragging) {
				dragStartX = layoutParams.x;
				dragStartY = layoutParams.y;
			}
			// Coordinates are relative to the button view, which moves with its window, so x_in
			// minus the ACTION_DOWN offset is the movement since the last update.
			float x_in = event.getX();
			float y_in = event.getY();

			DisplayMetrics dp = hostActivity.getResources().getDisplayMetrics();
			screenWidth = dp.widthPixels;
			screenHeight = dp.heightPixels;

			// Any touch stops both pending auto-hide timers; release reschedules them.
			cancelMenuHide();
			cancelShrink();

			switch (activity) {
			case MotionEvent.ACTION_DOWN: {
				// A press undoes any fade or side move and restores the configured alpha.
				floatAnimator.reset();
				sideMover.stop();
				floatView.restoreAlpha(config.getAlpha());
				touchOffset[0] = x_in;
				touchOffset[1] = y_in;
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				long currentMoveTime = System.currentTimeMillis();
				if (currentMoveTime - lastMoveTime > 25) {
					lastMoveTime = currentMoveTime;
					layoutParams.x += (int) (x_in - touchOffset[0]);
					layoutParams.y += (int) (y_in - touchOffset[1]);
					if (!dragging) {
						int dragOffsetX = layoutParams.x - dragStartX;
						int dragOffsetY = layoutParams.y - dragStartY;
						// The window follows the finger only after either axis passes touchSlop;
						// crossing it dismisses the menu and starts the drag.
						if (Math.abs(dragOffsetX) > touchSlop
								|| Math.abs(dragOffsetY) > touchSlop) {
							dragging = true;
							menuCollapsed = true;
							menuPopup.dismiss();
							windowManager.updateViewLayout(floatRoot,
									layoutParams);
							updateEdgeHide();
						}
					} else {
						windowManager.updateViewLayout(floatRoot, layoutParams);
						updateEdgeHide();
					}
				}
				break;
			}
			case MotionEvent.ACTION_UP:
				int xPos = layoutParams.x;
				boolean shouldSlide = true;
				int orientation = hostActivity.getResources()
						.getConfiguration().orientation;
				// In landscape, a mid-screen drop stays in place when the menu fits on both sides
				// of the button. For example, a 150px button, a 400px menu and a 45px gap need 150
				// + 445*2 = 1040px, so a 1920px screen keeps the button there. In portrait the
				// button always snaps to an edge.
				if (orientation == Configuration.ORIENTATION_LANDSCAPE) // 横屏
				{
					if (xPos > edgeMargin && xPos < screenWidth - edgeMargin - buttonWidth)
					{
						int prefferedWidth = 0;
						if (shouldSkipAnimation()) {
							prefferedWidth = buttonWidth + menuWidth * 2;
						} else {
							int gap = DimenUtil.dpToPx(15);
							prefferedWidth = buttonWidth + (menuWidth + gap) * 2;
						}
						if (screenWidth >= prefferedWidth) {
							shouldSlide = false;
						}
					}
				} else if (orientation == Configuration.ORIENTATION_PORTRAIT) // 竖屏
				{
					shouldSlide = true;
				}

				if (dragging) {
					if (shouldSlide)
					{
						// Snaps to whichever half holds the button, with the right edge set as x =
						// screenWidth.
						if (xPos >= screenWidth / 2 - buttonWidth / 2) // 在右面
						{
							layoutParams.x = screenWidth;
							layoutParams.y += (int) (y_in - touchOffset[1]);
							onRightSide = true;
						} else {
							layoutParams.x = 0;
							layoutParams.y += (int) (y_in - touchOffset[1]);
							onRightSide = false;
						}
						windowManager.updateViewLayout(buttonContainer,
								layoutParams);
						windowManager.updateViewLayout(floatRoot,
								layoutParams);
						if(!suppressAutoHide) {
							scheduleMenuHide();
						}
					} else {

						layoutParams.x += (int) (x_in - touchOffset[0]);
						layoutParams.y += (int) (y_in - touchOffset[1]);
						windowManager.updateViewLayout(buttonContainer,
								layoutParams);
						windowManager.updateViewLayout(floatRoot,
								layoutParams);
						if(!suppressAutoHide) {
							scheduleShrink();
						}
					}

					// The release position is saved under the current orientation key and the hide
					// area is switched off; a drop inside the area hides the button through
					// showHideDialog.
					lastPosition.set(layoutParams.x, layoutParams.y);
					savePosition();
					dragging = false;
					deactivateEdgeHide();
					if (hiddenAtEdge) {
						showHideDialog();
					}
				} else {
					// A tap without a drag records stats, then toggles the menu on the button's
					// side unless the last toggle was under 200 ms ago.
					reportMessageStat();
					EventTracker.addStat("st_float_button_c");
					long currentToggleTime = System.currentTimeMillis();
					if (currentToggleTime - lastToggleTime >= 200) {
						if (xPos >= screenWidth / 2 - buttonWidth / 2) { // 在右面
							if (menuCollapsed) {
								expandMenu(false);
							} else {
								collapseMenu();
							}
							onRightSide = true;
						} else {
							if (menuCollapsed) {
								expandMenu(true);
							} else {
								collapseMenu();
							}
							onRightSide = false;
						}
					}

					// A tap reschedules auto-hide without checking suppressAutoHide, which
					// reportMessageStat has just cleared anyway.
					if (shouldSlide)
					{
						scheduleMenuHide();
					} else {
						scheduleShrink();
					}
				}

				break;
			}
			// Returns false so the view's own touch handling still gets the event.
			return false;
		}
	};

	/**
	 * Does nothing when no listener was registered, for example when disableHiddenReverse skipped
	 * initShakeListener.
	 */
	public void stopShakeListener() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(shakeListener);
		}
	}

	private int buttonHeight;
	private int buttonWidth;

	/**
	 * Snapshot returned by getFloatState; posX and posY hold the last touch offset inside the
	 * button, not the window position.
	 */
	public class FloatState {
		public float posX;
		public float posY;
		public boolean showing;

		@Override
		public String toString() {
			return "x:" + posX + " y:" + posY + " isShow:" + showing;
		}
	}

	/**
	 * leftPercent and topPercent are used only when computeLayoutParams runs, and a saved position
	 * overrides them even then.
	 */
	public void setFloatButtonVisible(double leftPercent, double topPercent,
			boolean visible) {
		WindowManager.LayoutParams params;

		// Returns at once, changing nothing, while FloaterVisibility.hidden is set.
		if (FloaterVisibility.hidden)
			return;

		if (visible) {
			// When the button is already visible, this closes the menu and resolves the position
			// again.
			if (floatVisible) { // move it
				if (menuPopup.isShowing()) {
					menuPopup.dismiss();
					menuCollapsed = true;
				}
				params = computeLayoutParams(leftPercent, topPercent);
				windowManager.updateViewLayout(buttonContainer, params);
				windowManager.updateViewLayout(floatRoot, params);
			} else { // add it
				// GONE means the button was added and later hidden by this method, so it is shown
				// again in place without re-adding; otherwise this is the first show and both
				// views are added to the window.
				if (floatRoot.getVisibility() == View.GONE) {
					floatRoot.setVisibility(View.VISIBLE);
					floatAnimator.reset();
					sideMover.stop();
					floatView.restoreAlpha(config.getAlpha());
					boolean shouldSlide = true;
					int xPos = layoutParams.x;
					int orientation = hostActivity.getResources()
							.getConfiguration().orientation;
					// Outside portrait, a mid-screen button gets the fade timer and a docked one
					// gets the side-move timer; in portrait it always gets the side-move timer.
					if (orientation != Configuration.ORIENTATION_PORTRAIT)
						if (xPos > edgeMargin
								&& xPos < screenWidth - edgeMargin
										- buttonWidth) {
							shouldSlide = false;

						} else {
							shouldSlide = true;
						}

					if (xPos >= screenWidth / 2 - buttonWidth / 2) {
						onRightSide = true;
					} else
						onRightSide = false;
					if (shouldSlide) {
						if (!suppressAutoHide) {
							scheduleMenuHide();
						}
					} else {
						if (!suppressAutoHide) {
							scheduleShrink();
						}
					}
				} else {
					params = computeLayoutParams(leftPercent, topPercent);
					windowManager.addView(buttonContainer, params);
					windowManager.addView(floatRoot, params);
				}
				floatVisible = true;
				// Show and hide events are not tracked while the hide dialog is up, because the
				// dialog's own callbacks drive those changes.
				if (hideDialog == null || !hideDialog.isShowing()) {
					EventTracker.onEvent("FLOATER_BUTTON_SHOW");
				}
			}
		} else {
			if (floatVisible) {
				// Hiding sets floatRoot to GONE instead of removing it, which both the GONE branch
				// above and releaseViews rely on.
				floatButton.setVisibility(View.INVISIBLE);
				buttonContainer.setVisibility(View.INVISIBLE);
				// 1.报告消息统计
				reportMessageStat();
				floatRoot.setVisibility(View.GONE);
				floatButton.setVisibility(View.INVISIBLE);
				buttonContainer.setVisibility(View.INVISIBLE);
				floatVisible = false;
				if (hideDialog == null || !hideDialog.isShowing()) {
					EventTracker.onEvent("FLOATER_BUTTON_HIDDEN");
					CallStepReporter.getInstance().report(CallStep.c_hide_floatbutton);
				}
			}
		}
	}

	/**
	 * While this dialog shows, shakes are ignored and show/hide events are not tracked.
	 */
	private HideTipsDialog hideDialog;

	/**
	 * Called when a drag ends inside the hide area. The button is hidden and the dialog asks for
	 * confirmation: confirming keeps it hidden and sets floatHidden, while cancel or Back shows it
	 * again. When the channel disables the tips, the button is hidden straight away.
	 */
	private void showHideDialog() {
		if (!ChannelInfo.isHideTipsDisabled()) {
			if (hideDialog == null) {
				HideTipsDialog.HideTipsDialogBuilder builder = new HideTipsDialog.HideTipsDialogBuilder(hostActivity);
				builder.setHideListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setFloatButtonVisible(touchOffset[0], touchOffset[1], false);
						// Dropping the reference makes the next drop into the hide area build a
						// new dialog.
						hideDialog = null;

						EventTracker.onEvent("FLOATER_BUTTON_HIDDEN");
						CallStepReporter.getInstance().report(CallStep.c_hide_floatbutton);

						floatHidden = true;
					}
				});
				builder.setCancelListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setFloatButtonVisible(touchOffset[0], touchOffset[1], true);
						hideDialog = null;
					}
				});
				hideDialog = builder.create();
				hideDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
							setFloatButtonVisible(touchOffset[0], touchOffset[1], true);
						}

						// Returns false so Back still reaches the dialog's default key handling.
						return false;
					}
				});
			}
			hideDialog.show();
			setFloatButtonVisible(touchOffset[0], touchOffset[1], false);
		} else {
			setFloatButtonVisible(touchOffset[0], touchOffset[1], false);
			floatHidden = true;
		}
	}

	/**
	 * Registered on the host activity; unregisterUpdateReceiver removes it.
	 */
	private void registerUpdateReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("uc.bubble.floater.update.action");
		hostActivity.registerReceiver(updateReceiver, filter);
	}

	/**
	 * 接收请求更新的广播，包括两种通知。
	 * 1. 某个菜单项可见，更新按钮亮暗状态为亮。 2. 没有菜单项可见，更新按钮为暗。
	 */
	private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			if (isAnyMenuItemVisible()) {
				floatView.setNoticeState(1);
				floatView.showBright();
			} else {
				floatView.setNoticeState(0);
				floatView.showDark();
			}
		}
	};

	/**
	 * Looks in each menu item for its notice dot by VIEW_ID; returns true as soon as one is
	 * visible, and false for an empty menu.
	 */
	private boolean isAnyMenuItemVisible() {
		HashMap<String, FloatMenuItemView> items = menuView.getMenuItems();
		boolean result = false;
		for (String key : items.keySet()) {
			Object pair = items.get(key);
			if (pair instanceof FloatMenuItemView) {
				FloatMenuItemView linear = (FloatMenuItemView) pair;
				// 菜单项上的提示点视图
				NoticeDotView v = (NoticeDotView) linear
						.findViewById(NoticeDotView.VIEW_ID);
				if (v != null && v.getVisibility() == View.VISIBLE) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Must run before any other instance method. The app context is set here only if none was set
	 * before.
	 */
	public void attach(Activity act) {

		hostActivity = act;
		// some settings
		if (SdkConfig.appContext == null) {
			SdkConfig.appContext = act.getApplicationContext();
		}

		windowManager = (WindowManager) act.getSystemService(Activity.WINDOW_SERVICE);
		// FLAG_NOT_FOCUSABLE leaves key input with the host activity.
		layoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;

		// LEFT|TOP gravity makes x and y offsets from the top-left corner, which all position math
		// here assumes.
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

		// 加载配置
		configLoader = new FloatConfigLoader();
		config = configLoader.load(act);
		int touch_slop_side_length = DimenUtil.dpToPx(config.getTouchSlop());
		touchSlop = touch_slop_side_length;
		// 装载菜单资源
		menuLoader = new MenuResourceLoader(act, new SdkCallback() {
			@Override
			public void onCallback() {
				if (menuPopup != null) {
					menuCollapsed = true;
					menuPopup.dismiss();
					floatView.showBright();
					floatView.resetState();
				}
			}
		});

		initViews();
		// The shake toggle is set up only when disableHiddenReverse is off, so that flag must be
		// put before attach.
		if (!getFlag("disableHiddenReverse")) {
			initShakeListener();
		}
		registerUpdateReceiver();
	}

	private int touchSlop = 0;

	/**
	 * Replaces any pending shrink timer, so at most one is pending. The task posts to the UI
	 * handler because the Timer runs on its own thread; for example, a delay of 8 fires after 8000
	 * ms.
	 */
	public void scheduleShrink() {
		cancelShrink();
		shrinkTimer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				SdkConfig.UiHandler.post(
						new Runnable() {
							@Override
							public void run() {
								floatAnimator.fadeOut();
								if (!menuCollapsed) {
									collapseMenu();
								}
							}
						}
				);
			}
		};
		shrinkTimer.schedule(task, buttonHideDelay * 1000);
	}

	// 取消收缩
	public synchronized void cancelShrink() {
		if (shrinkTimer != null) {
			shrinkTimer.cancel();
			shrinkTimer = null;
		}
	}

	// 安排菜单隐藏
	public void scheduleMenuHide() {
		// Follows the same one-pending-timer rule as scheduleShrink; when it fires, it collapses
		// an open menu and slides the button toward the side it is on.
		cancelMenuHide();
		menuHideTimer = new Timer();

		// 移动
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				if (sideMover != null) {
					SdkConfig.UiHandler.post(
							new Runnable() {
								@Override
								public void run() {
									if (!menuCollapsed) {
										collapseMenu();
									}
									sideMover.moveToSide(onRightSide);
								}
							}
					);
				}
			}
		};
		menuHideTimer.schedule(task, menuHideDelay * 1000);
	}

	public synchronized void cancelMenuHide() {
		if (menuHideTimer != null) {
			menuHideTimer.cancel();
			menuHideTimer = null;
		}
	}

	public FloatState getFloatState() {
		FloatState state = new FloatState();
		state.posX = touchOffset[0];
		state.posY = touchOffset[1];
		state.showing = floatVisible;
		return state;
	}

	/**
	 * Releasing touches views, so the work runs directly on the main thread or is posted to it.
	 */
	public synchronized void destroy() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			releaseViews();
			edgeHider.release();
		} else {
			Handler mainhandler = new Handler(Looper.getMainLooper());
			mainhandler.post(new Runnable() {

				@Override
				public void run() {
					releaseViews();
					edgeHider.release();
				}

			});
		}
	}

	/**
	 * Last ACTION_DOWN point inside the button; the shake and hide-dialog paths also pass it as
	 * the percentage pair.
	 */
	float touchOffset[] = { 0, 0 };
	/**
	 * Set by pauseAutoHide so that position changes start no auto-hide timers; reportMessageStat
	 * clears it on the next tap or hide.
	 */
	private boolean suppressAutoHide = false;

	/**
	 * Does nothing when disableHiddenMove is set. It treats bounds[0] and bounds[1] as the
	 * horizontal span and bounds[2] as the top of the hide area, so the button counts as inside
	 * when any part of it overlaps that region.
	 */
	private void updateEdgeHide() {
		if (Boolean.valueOf(getFlag("disableHiddenMove")))
			return;

		if (edgeHider == null) {
			edgeHider = new HideArea();
			edgeHider.init(hostActivity, config.getHideAreaConfig());
		}

		edgeHider.setActive(true);
		int[] xbound = edgeHider.getBounds(screenWidth, screenHeight, statusBarHeight);

		if (layoutParams.y >= xbound[2] - buttonHeight
				&& layoutParams.x >= xbound[0] - buttonWidth
				&& layoutParams.x <= xbound[1]) {
			hiddenAtEdge = true;
			edgeHider.onEnter();
		} else {
			hiddenAtEdge = false;
			edgeHider.onLeave();
		}
	}

	private void deactivateEdgeHide() {
		if (edgeHider != null) {
			edgeHider.setActive(false);
		}
	}

	// 1.报告消息统计
	private void reportMessageStat() {
		// 消息提示图标视图
		View view = getFloatRoot().findViewById(MessageIconView.VIEW_ID);
		// Records a click stat keyed by the current message id, or 0 when there is none, and marks
		// the message read; this part is skipped when the root holds no message icon view.
		if (view instanceof MessageIconView) {
			MessageIconView messageView = (MessageIconView) view;
			MessageItem message_item = messageView.getController().getCurrentMessage();
			String item_id = "0";
			if (message_item != null) {
				item_id = message_item.getId();
			}
			EventTracker.addStat(String.format("st_msg_c_%s", item_id));
			// 2.标记消息已读
			messageView.getController().markRead();
		}
		// 3.重置消息未渲染标识
		suppressAutoHide = false;

	}

	/**
	 * Cancels the timers and closes the menu, then removes both overlays only if they were added
	 * at some point, that is, if visible or GONE after hiding; both view references are null
	 * afterwards.
	 */
	private void releaseViews() {
		cancelMenuHide();
		cancelShrink();
		if (menuPopup != null && menuPopup.isShowing()) {
			menuCollapsed = true;
			menuPopup.dismiss();
		}
		if (floatVisible || floatRoot.getVisibility() == View.GONE) {
			windowManager.removeViewImmediate(buttonContainer);
			windowManager.removeViewImmediate(floatRoot);
			buttonContainer = null;
			floatRoot = null;
			floatVisible = false;
		}

		unregisterUpdateReceiver();
		menuFactory.release();

		stopShakeListener();
	}

	public void unregisterUpdateReceiver() {
		hostActivity.unregisterReceiver(updateReceiver);
	}

	/**
	 * The keys come from the last computeLayoutParams call, so the position is stored for the
	 * orientation it was computed in.
	 */
	private void savePosition() {
		PrefUtil.putInt(hostActivity, savedXKey, lastPosition.x);
		PrefUtil.putInt(hostActivity, savedYKey, lastPosition.y);
	}

	// 为了显示方便，建立容器。
	private FrameLayout createMenuContainer() {
		// Wraps the menu view in a horizontal row inside a frame, so the row's visibility can be
		// switched apart from the popup.
		FrameLayout popupContainer = new FrameLayout(hostActivity);
		menuContainer = new LinearLayout(hostActivity);
		menuContainer.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		menuContainer.addView(menuView, params);
		menuContainer.setVisibility(View.INVISIBLE);
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		popupContainer.addView(menuContainer, params1);
		return popupContainer;
	}

	// 默认悬浮菜单项目
	private JSONArray buildDefaultMenuItems() {
		// On a JSON error, whatever was already added is returned.
		JSONArray defaultMenuItems = null;
		try {
			defaultMenuItems = new JSONArray();
			defaultMenuItems.put(new JSONObject().put("business", "user_center"));
			defaultMenuItems.put(new JSONObject().put("business", "codecenter"));
			defaultMenuItems.put(new JSONObject().put("business", "bbs"));
			defaultMenuItems.put(new JSONObject().put("business", "strategy"));
			defaultMenuItems.put(new JSONObject().put("business", "feedback"));
		} catch (Exception e) {
		}
		return defaultMenuItems;
	}

	/**
	 * 初始化悬浮菜单项目配置
	 */
	private void setupMenu() {
		// Rebuilds the menu from scratch and clears the changed flag first; expandMenu runs it
		// again through refreshMenuIfChanged.
		menuConfigChanged = false;
		menuFactory = new MenuFactory(
				hostActivity, menuLoader);

		menuView = menuFactory.createMenuView();

		if (menuItemsConfig == null || menuItemsConfig.length() <= 0) {
			menuItemsConfig = buildDefaultMenuItems();
		}
		if (menuItemsConfig != null)
			menuView.setMenuItems(menuItemsConfig);

		leftBackground = loadNinePatch(menuFactory.getLeftBackgroundName());
		rightBackground = loadNinePatch(menuFactory.getRightBackgroundName());

		// 菜单页面大小和位置确定
		popupContent = createMenuContainer();
		int measuredWidth = measureMenuWidth();
		// For example, a measured 400px at 3x density gives 412px.
		menuWidth = measuredWidth + DimenUtil.dpToPx(4);
		// The popup height equals the button height so the menu row lines up with the button.
		menuPopup = new PopupWindow(popupContent, WindowManager.LayoutParams.WRAP_CONTENT, buttonHeight);
		menuPopup.setBackgroundDrawable(new BitmapDrawable());
		menuPopup.setOutsideTouchable(true);
		menuPopup.setTouchable(true);
		menuPopup.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// An outside touch on the button itself is left to the button's listener, which
				// toggles the menu; a touch anywhere else collapses it.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					int menuButtonX = (int) event.getRawX();
					int menuButtonY = (int) event.getRawY();
					int floatLeft = layoutParams.x;
					int floatTop = layoutParams.y;
					int floatRight = layoutParams.x + buttonWidth;
					int floatBottom = floatTop + buttonHeight;
					if (menuButtonX <= floatLeft || menuButtonX >= floatRight || menuButtonY <= floatTop || menuButtonY >= floatBottom) {
						collapseMenu();
					}
				}
				return false;
			}
		});

		// Style 0 turns off the popup's window animation.
		menuPopup.setAnimationStyle(0);

	}

	// 刷新
	private void refreshMenuIfChanged() {
		if (menuConfigChanged && menuItemsConfig != null) {
			SdkLogger.info(TAG, "updateMenuView", "需要更新菜单视图，showMenuItemsConfig:" + menuItemsConfig.toString());
			setupMenu();
		} else {
			SdkLogger.info(TAG, "updateMenuView", "不需要更新菜单视图");
		}
	}

	/**
	 * Records the collapse time for the 200 ms tap guard, hides the popup and its row, and
	 * brightens the button.
	 */
	private void collapseMenu() {

		CallStepReporter.getInstance().report(CallStep.c_shrink_floatbutton);

		lastToggleTime = System.currentTimeMillis();
		menuView.onCollapse();
		menuCollapsed = true;
		menuPopup.dismiss();
		floatView.showBright();
		menuContainer.setVisibility(View.INVISIBLE);

	}

	// 收起菜单，暂停自动隐藏并恢复按钮显示
	public void pauseAutoHide() {
		// Keeps the button fully shown, with no timers, until the next tap or hide, when
		// reportMessageStat clears suppressAutoHide.
		collapseMenu();
		suppressAutoHide = true;
		cancelMenuHide();
		cancelShrink();
		floatAnimator.reset();
		sideMover.stop();
		floatView.restoreAlpha(config.getAlpha());
	}

	public FrameLayout getFloatRoot() {
		return floatRoot;
	}

	public FloatButtonView getFloatView() {
		return floatView;
	}


	/**
	 * Reflects the outcome of the last shake or hide dialog; the field is static, so all instances
	 * share it.
	 */
	public boolean isHidden() {
		return floatHidden;
	}
}
