package cn.uc.gamesdk.core.floater.hide;

import cn.uc.gamesdk.core.widget.config.BaseConfig;
import cn.uc.gamesdk.core.widget.config.ButtonConfig;
import cn.uc.gamesdk.core.widget.config.ImageViewConfig;
import cn.uc.gamesdk.core.widget.config.TextConfig;

/**
 * 隐藏悬浮按钮提示框的布局配置：logo、标题、内容区和左右两个按钮
 */
public class HiddenLayoutConfig extends BaseConfig {
	public ImageViewConfig logoImageViewConfig = new ImageViewConfig();
	public TextConfig titleConfig = new TextConfig();
	public BaseConfig exContentLayoutConfig = new ImageViewConfig();
	public ButtonConfig leftButtonConfig = new ButtonConfig();
	public ButtonConfig rightButtonConfig = new ButtonConfig();

	public HiddenLayoutConfig(int x, int y, int width, int height, String bgColor, String bgNormalPath) {
		super(x, y, width, height, bgColor, bgNormalPath);
	}
}
