package cn.uc.gamesdk.account.ui.drawable;

import android.graphics.drawable.Drawable;

import cn.uc.gamesdk.core.widget.drawable.DrawableLoader;
import cn.uc.gamesdk.lib.util.ui.ColorStateUtils;

/**
 * 新版界面按钮的背景（带按下状态）
 */
public class ButtonDrawableFactory {
	private static final ButtonDrawableFactory instance = new ButtonDrawableFactory();

	public enum ButtonColor {
		ORANGE("btn_orange.9.png", "btn_orange_press.9.png");

		final String normal;
		final String pressed;

		ButtonColor(String normal, String pressed) {
			this.normal = normal;
			this.pressed = pressed;
		}
	}

	public static ButtonDrawableFactory getInstance() {
		return instance;
	}

	public Drawable getDrawable(ButtonColor color) {
		return ColorStateUtils.createSelector(DrawableLoader.load(color.normal), DrawableLoader.load(color.pressed));
	}
}
