package cn.uc.gamesdk.core.floater.hide;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import cn.uc.gamesdk.lib.util.display.DimenUtil;

import org.json.JSONObject;

/**
 * 拖动悬浮按钮时屏幕底部居中显示的隐藏区，把按钮放进去即隐藏
 */
public class HideArea {
	private Activity activity;
	private JSONObject config;
	private WindowManager windowManager;
	private TextView areaView;
	private boolean active = false;

	public void init(Activity activity, JSONObject config) {
		this.activity = activity;
		this.config = config != null ? config : new JSONObject();
		windowManager = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
	}

	private int width() {
		return DimenUtil.dipToPx(config.optInt("width", 160));
	}

	private int height() {
		return DimenUtil.dipToPx(config.optInt("height", 60));
	}

	public void setActive(boolean active) {
		if (active && !this.active) {
			areaView = new TextView(activity);
			areaView.setGravity(Gravity.CENTER);
			areaView.setTextColor(Color.WHITE);
			onLeave();
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(width(), height(),
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					PixelFormat.TRANSLUCENT);
			lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			windowManager.addView(areaView, lp);
		} else if (!active && this.active) {
			windowManager.removeViewImmediate(areaView);
			areaView = null;
		}
		this.active = active;
	}

	/** 隐藏区范围：[0]左边界，[1]右边界，[2]上边界（像素） */
	public int[] getBounds(int screenWidth, int screenHeight, int statusBarHeight) {
		int left = (screenWidth - width()) / 2;
		return new int[] { left, left + width(), screenHeight - statusBarHeight - height() };
	}

	/** 按钮进入隐藏区 */
	public void onEnter() {
		if (areaView != null) {
			areaView.setBackgroundColor(Color.parseColor("#ccff6600"));
			areaView.setText(config.optString("enterText", "松手隐藏"));
		}
	}

	public void onLeave() {
		if (areaView != null) {
			areaView.setBackgroundColor(Color.parseColor("#99000000"));
			areaView.setText(config.optString("text", "拖到这里隐藏"));
		}
	}

	public void release() {
		setActive(false);
	}
}
