package cn.uc.gamesdk.core.widget.config;

/**
 * 输入行配置：输入框、左侧标签、右侧按钮（及按下后的样式）、右侧提示
 */
public class InputWidgetConfig extends BaseConfig {
	public EditTextConfig inputEditTextConfig = new EditTextConfig();
	public TextConfig labelTextViewConfig = new TextConfig();
	public ButtonConfig rightButtonConfig = new ButtonConfig();
	public ButtonConfig rightButtonClickedConfig = new ButtonConfig();
	public TextConfig rightLabelTextViewConfig = new TextConfig();
}
