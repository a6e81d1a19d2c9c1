/*
 * Shows a thin horizontal bar while a load is in progress and hides it shortly after the load
 * ends. setProgress is the only public path that changes visibility. Values from 0 to 99 post a
 * show to the UI thread. Values below 0, or 100 and above, schedule a hide on the shared Timer;
 * that hide is posted back to the view because TimerTask runs on the timer's own thread.
 */
package cn.uc.gamesdk.core.bridge;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

import cn.uc.gamesdk.lib.util.ui.ColorUtil;
import cn.uc.gamesdk.lib.util.display.DimenUtil;

import java.util.Timer;
import java.util.TimerTask;

public class BridgeProgressBar extends ProgressBar {

	/**
	 * Same value as View.VISIBLE; used by showRunnable.
	 */
	private static final int VISIBLE = 0;
	private Timer timer = new Timer();
	private Runnable showRunnable = new Runnable() {
		@Override
		public void run() {
			setVisibility(VISIBLE);
		}
	};
	private Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			setVisibility(GONE);
		}
	};
	/**
	 * Pending hide, kept so that a newer delayHide can cancel it; it is guarded by the instance
	 * lock of the synchronized methods.
	 */
	private TimerTask hideTask = null;

	public BridgeProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public BridgeProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BridgeProgressBar(Context context) {
		super(context);
		init();
	}

	/**
	 * Cancels any pending hide before scheduling a new one, so repeated end-of-load calls hide
	 * only once, time milliseconds after the latest call.
	 */
	private synchronized void delayHide(int time) {
		if (hideTask != null) {
			hideTask.cancel();
		}
		hideTask = new TimerTask() {

			@Override
			public void run() {
				BridgeProgressBar.this.post(hideRunnable);
			}
		};
		timer.schedule(hideTask, time);
	}

	/**
	 * 自定义进度条
	 */
	private Drawable getDiyProgressDrawable() {
		GradientDrawable shape1 = new GradientDrawable(
				GradientDrawable.Orientation.BOTTOM_TOP, new int[] {
						ColorUtil.parseColor("#ff9d9e9d"),
						ColorUtil.parseColor("#ff5a5d5a"),
						ColorUtil.parseColor("#ff747674") });
		shape1.setCornerRadius(DimenUtil.dipToPx(0));

		GradientDrawable shape2 = new GradientDrawable(
				GradientDrawable.Orientation.BOTTOM_TOP, new int[] {
						ColorUtil.parseColor("#ff9dbbbb"),
						ColorUtil.parseColor("#ff5abbbb"),
						ColorUtil.parseColor("#ff74bbbb") });
		shape2.setCornerRadius(DimenUtil.dipToPx(0));
		ClipDrawable shape2Clip;
		shape2Clip = new ClipDrawable(shape2, Gravity.LEFT,
				ClipDrawable.HORIZONTAL);

		GradientDrawable shape3 = new GradientDrawable(
				GradientDrawable.Orientation.BOTTOM_TOP, new int[] {
						ColorUtil.parseColor("#ffffd300"),
						ColorUtil.parseColor("#ffffb600"),
						ColorUtil.parseColor("#ffffcb00") });
		shape3.setCornerRadius(DimenUtil.dipToPx(0));
		ClipDrawable shape3Clip;
		shape3Clip = new ClipDrawable(shape3, Gravity.LEFT,
				ClipDrawable.HORIZONTAL);

		// Layer order is drawing order: the grey background first, then the secondary clip, then
		// the primary clip on top. Each ClipDrawable reveals its gradient from the left in
		// proportion to its level.
		LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] {
				shape1, shape2Clip, shape3Clip });

		layerDrawable.setDrawableByLayerId(android.R.id.progress, shape3Clip);
		layerDrawable.setDrawableByLayerId(android.R.id.secondaryProgress,
				shape2Clip);
		layerDrawable.setDrawableByLayerId(android.R.id.background,
				shape1);

		return layerDrawable;
	}

	@Override
	public synchronized void setProgress(int progress) {
		// For example, setProgress(100) or setProgress(-1) hides the bar 400 ms later, while
		// setProgress(50) shows it at once.
		if (progress < 0 || progress >= 100) {
			delayHide(400);
		} else {
			show();
		}
		super.setProgress(progress);
	}

	private void show() {
		this.post(showRunnable);
	}

	public void init() {
		this.setIndeterminate(false);
		this.setMinimumHeight(DimenUtil.dipToPx(5));
		this.setProgressDrawable(getDiyProgressDrawable());
		// The bar stays hidden until the first setProgress call in the 0 to 99 range.
		this.setVisibility(GONE);
	}

}
