package cn.uc.gamesdk.core.widget.config;

/**
 * 验证码控件配置：提示文字与刷新按钮
 */
public class CaptchaWidgetConfig extends BaseConfig {
	public TextConfig textConfig = new TextConfig();
	public ButtonConfig buttonConfig = new ButtonConfig();
}
