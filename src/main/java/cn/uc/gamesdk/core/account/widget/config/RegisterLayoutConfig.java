package cn.uc.gamesdk.core.account.widget.config;

import cn.uc.gamesdk.core.widget.config.BaseConfig;
import cn.uc.gamesdk.core.widget.config.ButtonConfig;
import cn.uc.gamesdk.core.widget.config.ImageViewConfig;
import cn.uc.gamesdk.core.widget.config.InputWidgetConfig;
import cn.uc.gamesdk.core.widget.config.TextConfig;

/**
 * 注册面板的控件配置
 */
public class RegisterLayoutConfig extends BaseConfig {
	public ImageViewConfig logoImageViewConfig = new ImageViewConfig();
	public TextConfig titleConfig = new TextConfig();
	public ImageViewConfig titleLineConfig = new ImageViewConfig();
	public TextConfig tipsConfig = new TextConfig();
	public InputWidgetConfig inputWidgetOneConfig = new InputWidgetConfig();
	public InputWidgetConfig inputWidgetTwoConfig = new InputWidgetConfig();
	public ButtonConfig buttonConfig = new ButtonConfig();
	public TextConfig licenseConfig = new TextConfig();
	public TextConfig smsRegisterConfig = new TextConfig();
	public TextConfig registerConfig = new TextConfig();
	public TextConfig sendSmsConfig = new TextConfig();
}
