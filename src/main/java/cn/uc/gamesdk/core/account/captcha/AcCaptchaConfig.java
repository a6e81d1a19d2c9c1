package cn.uc.gamesdk.core.account.captcha;

import cn.uc.gamesdk.core.widget.config.BaseConfig;
import cn.uc.gamesdk.core.widget.config.ButtonConfig;
import cn.uc.gamesdk.core.widget.config.CaptchaWidgetConfig;
import cn.uc.gamesdk.core.widget.config.EditTextConfig;
import cn.uc.gamesdk.core.widget.config.ImageViewConfig;
import cn.uc.gamesdk.core.widget.config.TextConfig;

/**
 * 图片验证码对话框的控件配置（conf/widgetconf/captcha.json）
 */
public class AcCaptchaConfig extends BaseConfig {
	public ImageViewConfig logoImageViewConfig = new ImageViewConfig();
	public TextConfig titleConfig = new TextConfig();
	public EditTextConfig captchaInputConfig = new EditTextConfig();
	public CaptchaWidgetConfig captchaWidgetConfig = new CaptchaWidgetConfig();
	public ButtonConfig buttonConfig = new ButtonConfig();
}
