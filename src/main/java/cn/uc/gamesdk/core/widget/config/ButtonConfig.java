package cn.uc.gamesdk.core.widget.config;

/**
 * 按钮配置
 */
public class ButtonConfig extends TextConfig {
	public String disableTextColor;
	public String bgDisablePath;
	public int gravity;
}
