package cn.uc.gamesdk.core.widget.shape;

import android.content.Context;
import android.widget.ProgressBar;

import cn.uc.gamesdk.core.widget.config.ProgressBarConfig;
import cn.uc.gamesdk.core.widget.drawable.DrawableLoader;

/**
 * 水平进度条，背景取自配置
 */
public class ProgressBarView extends ProgressBar {

	public ProgressBarView(Context context, ProgressBarConfig config) {
		super(context, null, android.R.attr.progressBarStyleHorizontal);
		if (config.bgNormalPath != null) {
			DrawableLoader.applyBackground(this, config.bgNormalPath);
		}
	}
}
