package cn.uc.gamesdk.core.account.widget.config;

import cn.uc.gamesdk.core.widget.config.BaseConfig;
import cn.uc.gamesdk.core.widget.config.ButtonConfig;
import cn.uc.gamesdk.core.widget.config.ImageViewConfig;
import cn.uc.gamesdk.core.widget.config.InputWidgetConfig;
import cn.uc.gamesdk.core.widget.config.TextConfig;

/**
 * “完善账号信息”界面的控件配置
 */
public class InitLoginInfoLayoutConfig extends BaseConfig {
	public ImageViewConfig logoImageViewConfig = new ImageViewConfig();
	public TextConfig titleConfig = new TextConfig();
	public TextConfig titleHintsConfig = new TextConfig();
	public InputWidgetConfig ucidInputWidgetConfig = new InputWidgetConfig();
	public InputWidgetConfig loginNameInputWidgetConf = new InputWidgetConfig();
	public InputWidgetConfig passwordInputWidgetConf = new InputWidgetConfig();
	public TextConfig alarmConfig = new TextConfig();
	public ImageViewConfig indicatorConfig = new ImageViewConfig();
	public TextConfig tipsConfig = new TextConfig();
	public ButtonConfig buttonConfig = new ButtonConfig();

	public InitLoginInfoLayoutConfig(int x, int y, int width, int height, String bgColor, String bgNormalPath) {
		super(x, y, width, height, bgColor, bgNormalPath);
	}
}
