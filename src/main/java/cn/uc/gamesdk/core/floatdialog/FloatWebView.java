/*
 * Shows a web page in a fixed-size floating dialog over the game activity, with its own top bar
 * and an exit confirmation. The constructor fixes the orientation and builds a hidden dimming
 * overlay. initUI builds the transparent container and restyles the scrollbar, and topBar swaps in
 * a bar with title, close and back buttons. addView sizes and shows one static
 * TopRightCancelDialog, and removeView dismisses it. The back key with no history, the close
 * button and a touch in the dialog's top-right zone all lead to showExitDialog. Its left button
 * closes the SDK view; its right button only dismisses the prompt.
 */
package cn.uc.gamesdk.core.floatdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.uc.gamesdk.core.common.UIStyleConfig;
import cn.uc.gamesdk.core.view.SdkViewController;
import cn.uc.gamesdk.core.bridge.WebBridge;
import cn.uc.gamesdk.core.ui.WindowLayout;
import cn.uc.gamesdk.core.widget.drawable.DrawableLoader;
import cn.uc.gamesdk.lib.consts.UCOrientation;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.ui.ColorStateUtils;
import cn.uc.gamesdk.lib.util.ui.ColorUtil;
import cn.uc.gamesdk.lib.util.display.DimenUtil;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class FloatWebView extends WebBridge {

	
	private final static String TAG = "SdkFloatWebView";
	
	public FloatWebView(Activity activity, Bundle bundle) {
		super(activity, bundle);
		// Orientation follows the global UI style: portrait only when it is configured as
		// portrait, landscape for any other value.
		if(UCOrientation.PORTRAIT == UIStyleConfig.orientation) activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		contentView = new WindowLayout(this);
		// The semi-transparent black overlay starts GONE. Below API level 8, showExitDialog makes
		// it visible behind the prompt and hides it again when the prompt closes.
		contentView.setBackgroundColor(0x99000000);
		contentView.setVisibility(View.GONE);
	}
	
	/**
	 * 右上角关闭按钮
	 */
	private ImageView closeButton = null;
	private ImageView backButton;
	/**
	 * Static, so at most one floating dialog exists across instances; addView creates it only
	 * while it is null, and removeView clears it.
	 */
	private static TopRightCancelDialog sFloatDialog = null;
	private WindowLayout contentView = null;
	private FrameLayout.LayoutParams contentLayoutParams = null;
	private Object lock = new Object();
	/**
	 * Called by TopRightCancelDialog when its top-right zone is touched; it opens the exit prompt
	 * instead of closing the view directly.
	 */
	private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			SdkLogger.debug(TAG, "cancel", "canceListener");
			showExitDialog();
		}
	};
	private void showExitDialog() {
		if(Build.VERSION.SDK_INT < 8) contentView.setVisibility(View.VISIBLE);
		// Cancelling the prompt with the back key or an outside touch only hides the overlay; the
		// web page stays open.
		final AlertDialog dialog = new AlertDialog.Builder(activity).setOnCancelListener(new DialogInterface.OnCancelListener() 
		{
			@Override
			public void onCancel(DialogInterface dialog) {
				if(Build.VERSION.SDK_INT < 8) contentView.setVisibility(View.GONE);
			}
		}).create();
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Search is consumed so it never reaches the prompt; every other key keeps the
				// default dialog handling.
				if(keyCode == KeyEvent.KEYCODE_SEARCH) return true; //拦截search按钮事件
				return false;
			}
		});
		// The left button confirms the exit; the right button returns to the page.
		FloatExDialogLayout layout = new FloatExDialogLayout(activity, "温馨提示", "确认退出，返回游戏？", "确认退出", "继续支付");
		layout.setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(Build.VERSION.SDK_INT < 8) contentView.setVisibility(View.GONE);
			}
		});
		layout.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Closing through SdkViewController ends the whole floating view, not just this
				// prompt.
				SdkViewController.getInstance().close();
				if(Build.VERSION.SDK_INT < 8) contentView.setVisibility(View.GONE);
				SdkLogger.logCost(TAG, "pay", "cost", "");
			}
		});
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		// show() runs before setContentView so that the custom layout replaces the content the
		// AlertDialog installs when it is first shown.
		dialog.show();
		dialog.setContentView(layout);
		Window w = dialog.getWindow();
		w.setBackgroundDrawable(DrawableLoader.load("common/sdk_images/float_bg.9.png"));
		android.view.WindowManager.LayoutParams params = w.getAttributes();
		params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.dimAmount = 0.6f;
		// The prompt window is fixed at 260 x 160 dip, with the screen behind it dimmed by 0.6.
		params.width = DimenUtil.toPx(260);
		params.height = DimenUtil.toPx(160);
		w.setAttributes(params);
	}

	protected void onOrientChange(String orient) {
		SdkLogger.debug(TAG, "orientChange", "url=" + orient + " has disabled");
	}
	
	@Override
	public synchronized void addView() {
		
		// The lock together with the null check keeps addView from building a second dialog while
		// one exists.
		synchronized(lock) {
			if(sFloatDialog == null) {
				sFloatDialog = new TopRightCancelDialog(getActivity(), false, cancelListener);
				Display display = activity.getWindowManager().getDefaultDisplay();
				int width = display.getWidth();
				int height = display.getHeight();
				int contentWidth, contentHeight;
				// 右上角可点击关闭的区域（dip）
				int[] scale = new int[2];
				int top = DimenUtil.getStatusBarHeight(activity);
				if(UCOrientation.PORTRAIT == UIStyleConfig.orientation) {
					// Portrait content is 300 x 481 dip. If it is taller than the space below the
					// status bar, the height shrinks to that space minus 20 dip and the width
					// keeps the 300:481 ratio. For example, at 2 px per dip with a 960 px screen
					// and a 50 px status bar, 962 > 910, so the height becomes 960 - 50 - 40 = 870
					// and the width 870 * 300 / 481 = 542.
					contentHeight = DimenUtil.dipToPx(activity, 481);
					contentWidth = DimenUtil.dipToPx(activity, 300);
					if(contentHeight > height - top) {
						contentHeight = height - top - DimenUtil.dipToPx(activity, 20);
						contentWidth = contentHeight * 300 / 481;
					}
					// The top-right close zone, in dip, width then height. When initUI has set
					// topBarHeightDip to 44, this gives 84 x 44.
					scale[0] = 40 + topBarHeightDip;
					scale[1] = topBarHeightDip;
				}
				else {
					// Landscape swaps the sizes to 481 x 300 dip and rescales the width by 481/300
					// when the height must shrink.
					contentHeight = DimenUtil.dipToPx(activity, 300);
					contentWidth = DimenUtil.dipToPx(activity, 481);
					if(contentHeight > height - top) {
						contentHeight = height - top - DimenUtil.dipToPx(activity, 20);
						contentWidth = contentHeight * 481 / 300;
					}
					// Here the zone is 88 px converted to dip, widened by 100 dip.
					scale[0] = DimenUtil.pxToDip(activity, 88) + 100;
					scale[1] = DimenUtil.pxToDip(activity, 88);
				}
				sFloatDialog.setTouchArea(scale);
				contentLayoutParams = new FrameLayout.LayoutParams(contentWidth, contentHeight, Gravity.TOP | Gravity.LEFT);
				// container holds the web page, and contentView is added over it with the same
				// params, so the overlay covers exactly the page area.
				sFloatDialog.setContentView(container, contentLayoutParams);
				sFloatDialog.addContentView(contentView, contentLayoutParams);
				sFloatDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						boolean flag = false;
						// Only ACTION_DOWN is routed to onKeyDown; other actions return false and
						// keep the default dialog handling.
						switch(event.getAction())
						{
						case KeyEvent.ACTION_DOWN:
							flag = onKeyDown(keyCode, event);
							break;
						}
						return flag;
					}
				});
				sFloatDialog.show();
				// setShowing and retain run only when a new dialog was actually created and shown.
				setShowing(true);
				SdkViewController.getInstance().retain();
			}
		}
	}
	
	
	@Override
	public boolean backHistory() {
		// The page is reloaded after every back navigation, whatever super reported.
		boolean flag = super.backHistory();
		webView.reload();
		return flag;
	}
	
	@Override
	public void initUI(String url) {
		
		// 初始化视图
		if(container == null) {
			// The transparent container is created once; later calls reuse it.
			container = new WindowLayout(this);
			container.setBackgroundColor(0);
			((WindowLayout)container).attach(this);
		}
		// topBar reads this height to centre its 26 dip buttons, so it is set before super.initUI
		// builds the page UI.
		topBarHeightDip = FloatExDialogLayout.DEFAULT_HEIGHT_DIP;
		super.initUI(url);
		webView.setVerticalScrollBarEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		try {
			// Reflection walks View's private scroll cache to the scrollbar drawable and replaces
			// the vertical thumb with the SDK image. If any field is missing on this platform, the
			// exception is only logged and the default thumb stays.
			Field mScrollCacheField = View.class.getDeclaredField("mScrollCache");
			mScrollCacheField.setAccessible(true);
			Object mScrollCache = mScrollCacheField.get(webView);
			Field scrollBarField = mScrollCacheField.getType().getDeclaredField("scrollBar");
			scrollBarField.setAccessible(true);
			Object scrollBar = scrollBarField.get(mScrollCache);
			Field mVerticalThumbField = scrollBarField.getType().getDeclaredField("mVerticalThumb");
			mVerticalThumbField.setAccessible(true);
			Drawable mVerticalThumb = (Drawable) mVerticalThumbField.get(scrollBar);
			mVerticalThumb = DrawableLoader.load("common/sdk_images/scroll.9.png");
			mVerticalThumbField.set(scrollBar, mVerticalThumb);
		}
		catch (Exception e) {
			SdkLogger.warn(TAG, "show", "替换对话框滚动条出错");
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back steps through web history first. With no history, it opens the exit prompt and
		// still reports the key as handled. Search is swallowed with flag left true.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(webView.canGoBack()) flag = super.onKeyDown(keyCode, event);
			else showExitDialog();
		} //拦截search按钮事件
		else if(keyCode == KeyEvent.KEYCODE_SEARCH);
		else flag = super.onKeyDown(keyCode, event);

		return flag;
	}
	
	@Override
	protected View topBar(String title) {
		
		// The inherited bar is built but its return value is dropped; this method builds its own
		// bar and stores it in topBarView.
		super.topBar(title);
		RelativeLayout bar = new RelativeLayout(activity);
		bar.setBackgroundColor(ColorUtil.parseColor("#f5f5f5"));
		TextView edge = new TextView(activity);
		edge.setBackgroundColor(ColorUtil.parseColor("#d5d5d5"));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bar.addView(edge, params);
		// title区域
		int vp = DimenUtil.toPx(3);
		titleView = new TextView(activity);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setTextColor(Color.BLACK);
		titleView.setTextSize(DimenUtil.pxToSp(activity, DimenUtil.dipToPx(activity, 18)));
		titleView.setPadding(0, vp, 0, vp);
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		bar.addView(titleView, params);
		// X
		closeButton = new ImageView(activity);
		Drawable bd_n = DrawableLoader.load("common/sdk_images/float_head_icon_close.png");
		Drawable bd_s = DrawableLoader.load("common/sdk_images/float_head_icon_close_press.png");
		Drawable bd = ColorStateUtils.createSelector(bd_n, bd_s);
		closeButton.setBackgroundDrawable(bd);
		closeButton.setScaleType(ScaleType.FIT_END);
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showExitDialog();
			}
		});
		int width = DimenUtil.toPx(26);
		// The margins centre the 26 dip icon within the bar height: at 1 px per dip, (44 - 26) / 2
		// = 9 px on each side.
		int px = (DimenUtil.toPx(topBarHeightDip) - width) / 2;
		params = new RelativeLayout.LayoutParams(width, width);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		params.setMargins(px, 0, px, 0);
		bar.addView(closeButton, params);
		
		backButton = new ImageView(activity);
		bd_n = DrawableLoader.load("common/sdk_images/float_head_icon_back.png");
		bd_s = DrawableLoader.load("common/sdk_images/float_head_icon_back_press.png");
		bd = ColorStateUtils.createSelector(bd_n, bd_s);
		backButton.setBackgroundDrawable(bd);
		backButton.setScaleType(ScaleType.FIT_END);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back icon behaves like a hardware back press, so it too opens the exit
				// prompt when there is no history.
				onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			}
		});
		params = new RelativeLayout.LayoutParams(width, width);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		params.setMargins(px, 0, px, 0);
		bar.addView(backButton, params);
		// The back icon starts hidden, and onPageFinished shows it only when there is history. The
		// whole bar stays hidden until setUIConfig receives topBar.visible as true.
		backButton.setVisibility(View.GONE);
		topBarView = bar;
		topBarView.setVisibility(View.GONE);
		setTitle(title, true);
		return topBarView;
	}
	@Override
	public void setUIConfig(JSONObject jsonObj) {
		// Any failure ends in the catch and leaves later keys unapplied. For example, a topBar
		// value that is not an object makes optJSONObject return null, so the next call throws.
		try {
			SdkLogger.debug(TAG, "setUIConfig", "paramObj=" + jsonObj);
			if(jsonObj.has("topBar")) {
				JSONObject obj = jsonObj.optJSONObject("topBar");
				// The title is applied when updateTitle is absent or true. A title longer than 15
				// characters keeps its first 15 followed by ……, so a 20-character title shows 15
				// characters and the ellipsis.
				boolean updateTitle = obj.optBoolean("updateTitle", true);
				if(obj.has("text") && updateTitle) {
					String title = obj.optString("text", "");
					titleView.setText(title);
					if(titleView.getText().length() > 15) {
						titleView.setText(titleView.getText().subSequence(0, 15) + "……");
					}
				}
				if(obj.has("visible")) {
					if(obj.optBoolean("visible")) topBarView.setVisibility(View.VISIBLE);
					else topBarView.setVisibility(View.GONE);
				}
				if(obj.has("backgroundColor")) {
					String bgColor = obj.optString("backgroundColor", "");
					topBarView.setBackgroundColor(ColorUtil.parseColor(bgColor));
				}
			}
			if(jsonObj.has("topBarBtnBackPage")) { 
				JSONObject obj = jsonObj.optJSONObject("topBarBtnBackPage");
				// bindBack defaults to false when the key is missing.
				boolean bindBack = obj.optBoolean("bindBack", false);
				this.bindBackButton(bindBack);
			}
			if(jsonObj.has("webview")) {
				JSONObject obj = jsonObj.optJSONObject("webview");
				if(webView != null) {
					webView.setConfig(obj);
				}
			}
		}
		catch(Exception e) {
			SdkLogger.error(TAG, "setUIConfig", "setUIConfig出现异常", e);
		}
	}
	
	
	@Override
	public void onPageStarted(String url) {
		// Back binding is cleared before each load, so a new page must request it again through
		// setUIConfig.
		this.bindBackButton(false);
		super.onPageStarted(url);
	}
	
	@Override
	public void onPageFinished(String url) {
		super.onPageFinished(url);
		if(backButton != null) {
			int visible = (webView == null || !webView.canGoBack()) ? View.GONE : View.VISIBLE;
			backButton.setVisibility(visible);
		}
	}
	
	@Override
	public synchronized void removeView() {
		
		synchronized (lock) {
			// Expects the dialog created by addView; clearing the static field lets the next
			// addView build a new one.
			sFloatDialog.dismiss();
			setShowing(false);
			sFloatDialog = null;
		}
	}
	
}
