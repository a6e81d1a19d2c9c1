package cn.uc.gamesdk.core.floater.animation;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * 悬浮按钮闲置后淡出到半透明
 */
public class FadeAnimator {
	private final View view;
	private final float toAlpha;
	private final int duration;

	public FadeAnimator(View view, float toAlpha, int duration) {
		this.view = view;
		this.toAlpha = toAlpha;
		this.duration = duration;
	}

	public void fadeOut() {
		AlphaAnimation fade = new AlphaAnimation(1f, toAlpha);
		fade.setDuration(duration);
		fade.setFillAfter(true);
		view.startAnimation(fade);
	}

	public void reset() {
		view.clearAnimation();
	}
}
