package cn.uc.gamesdk.core.floater.animation;

import cn.uc.gamesdk.core.floater.view.FloatButtonView;
import cn.uc.gamesdk.lib.data.FloatButtonConfig;
import cn.uc.gamesdk.lib.util.display.DimenUtil;

/**
 * 悬浮按钮闲置后向屏幕边缘移入一半
 */
public class SideMoveAnimator {
	private final FloatButtonView view;
	private final FloatButtonConfig config;
	private final boolean noAnimation;

	public SideMoveAnimator(FloatButtonView view, FloatButtonConfig config, boolean noAnimation) {
		this.view = view;
		this.config = config;
		this.noAnimation = noAnimation;
	}

	public void moveToSide(boolean right) {
		int offset = DimenUtil.dipToPx(config.getWidth()) / 2;
		float target = right ? offset : -offset;
		if (noAnimation) {
			view.setTranslationX(target);
		} else {
			view.animate().translationX(target).setDuration(300).start();
		}
	}

	public void stop() {
		view.animate().cancel();
		view.setTranslationX(0);
	}
}
