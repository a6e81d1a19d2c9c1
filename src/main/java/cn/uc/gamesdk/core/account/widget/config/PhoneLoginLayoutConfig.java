package cn.uc.gamesdk.core.account.widget.config;

import cn.uc.gamesdk.core.account.thirdparty.ThirdPartyConfig;
import cn.uc.gamesdk.core.widget.config.BaseConfig;
import cn.uc.gamesdk.core.widget.config.ButtonConfig;
import cn.uc.gamesdk.core.widget.config.ImageViewConfig;
import cn.uc.gamesdk.core.widget.config.InputWidgetConfig;
import cn.uc.gamesdk.core.widget.config.TextConfig;

/**
 * 手机号登录界面(PhoneLoginLayout)的控件配置
 */
public class PhoneLoginLayoutConfig extends BaseConfig {
	public ImageViewConfig logoImageViewConfig = new ImageViewConfig();
	public TextConfig titleConfig = new TextConfig();
	public TextConfig titleHintsConfig = new TextConfig();
	public TextConfig titleLineConfig = new TextConfig();
	public InputWidgetConfig usernameInputWidgetConf = new InputWidgetConfig();
	public InputWidgetConfig passwordInputWidgetConf = new InputWidgetConfig();
	public TextConfig tipsConfig = new TextConfig();
	public ButtonConfig regButtonConfig = new ButtonConfig();
	public ButtonConfig loginButtonConfig = new ButtonConfig();
	public TextConfig registerConfig = new TextConfig();
	public ThirdPartyConfig thirdPartyConfig = new ThirdPartyConfig();
	public TextConfig noticeConfig = new TextConfig();
	public InputWidgetConfig inputSmsCodeWidgetConfig = new InputWidgetConfig();
	public TextConfig bottomTipsConfig = new TextConfig();

	public PhoneLoginLayoutConfig() {
	}

	public PhoneLoginLayoutConfig(int x, int y, int width, int height, String bgColor, String bgNormalPath) {
		super(x, y, width, height, bgColor, bgNormalPath);
	}
}
