package cn.uc.gamesdk.core.widget.config;

/**
 * 文字控件配置
 */
public class TextConfig extends BaseConfig {
	public String text;
	public String textColor;
	public String textPressColor;
	public int textSize;
	public String icon;
	public int iconDirection;
	public int iconPadding;
}
