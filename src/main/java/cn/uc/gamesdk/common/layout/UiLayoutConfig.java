package cn.uc.gamesdk.common.layout;

import android.view.View;
import android.view.ViewGroup;

import cn.uc.gamesdk.lib.uiconfig.annotations.ViewConfig;
import cn.uc.gamesdk.lib.util.display.DimenUtil;

/**
 * 新UI弹窗的布局参数：把@ViewConfig中的dp尺寸换算成像素并设到view上
 */
public class UiLayoutConfig {
	private static final UiLayoutConfig instance = new UiLayoutConfig();

	public static UiLayoutConfig getInstance() {
		return instance;
	}

	private static int size(int dp) {
		return dp > 0 ? DimenUtil.dipToPx(dp) : dp;
	}

	public void applySize(View view, ViewConfig config) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp != null) {
			if (config.width() != ViewConfig.UNSET) {
				lp.width = size(config.width());
			}
			if (config.height() != ViewConfig.UNSET) {
				lp.height = size(config.height());
			}
			if (lp instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
				if (config.topMargin() != ViewConfig.UNSET) {
					mlp.topMargin = size(config.topMargin());
				}
				if (config.bottomMargin() != ViewConfig.UNSET) {
					mlp.bottomMargin = size(config.bottomMargin());
				}
				if (config.leftMargin() != ViewConfig.UNSET) {
					mlp.leftMargin = size(config.leftMargin());
				}
			}
			view.setLayoutParams(lp);
		}
		if (config.padding() != ViewConfig.UNSET) {
			int p = size(config.padding());
			view.setPadding(p, p, p, p);
		}
		if (config.leftPadding() != ViewConfig.UNSET || config.rightPadding() != ViewConfig.UNSET) {
			int l = config.leftPadding() != ViewConfig.UNSET ? size(config.leftPadding()) : view.getPaddingLeft();
			int r = config.rightPadding() != ViewConfig.UNSET ? size(config.rightPadding()) : view.getPaddingRight();
			view.setPadding(l, view.getPaddingTop(), r, view.getPaddingBottom());
		}
	}
}
