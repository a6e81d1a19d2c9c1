package cn.uc.gamesdk.core.floater.view;

import android.app.Activity;
import android.graphics.Canvas;
import android.widget.ImageView;

import cn.uc.gamesdk.core.widget.drawable.DrawableLoader;
import cn.uc.gamesdk.lib.data.FloatButtonConfig;

/**
 * 悬浮按钮本身：亮（正常透明度）与暗（半透明）两种状态，有提示时右上角显示提示点
 */
public class FloatButtonView extends ImageView {
	private final FloatButtonConfig config;
	private NoticeDotView noticeDot;

	public FloatButtonView(Activity activity, FloatButtonConfig config) {
		super(activity);
		this.config = config;
		setScaleType(ScaleType.FIT_CENTER);
		setImageDrawable(DrawableLoader.load(config.getNormalImage()));
	}

	/** 清除动画与按下状态 */
	public void resetState() {
		clearAnimation();
		setPressed(false);
	}

	public void restoreAlpha(float alpha) {
		setAlpha(alpha);
	}

	public void setNoticeDot(NoticeDotView dot) {
		noticeDot = dot;
	}

	/** 1：有提示，显示提示点；0：无提示 */
	public void setNoticeState(int state) {
		if (noticeDot != null) {
			noticeDot.setVisibility(state == 1 ? VISIBLE : GONE);
		}
	}

	public void showBright() {
		setAlpha(config.getAlpha());
	}

	public void showDark() {
		setAlpha(config.getAlpha() / 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (noticeDot != null && noticeDot.getVisibility() == VISIBLE) {
			noticeDot.drawDot(canvas, getWidth());
		}
	}
}
