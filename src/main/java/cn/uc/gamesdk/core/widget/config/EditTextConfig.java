package cn.uc.gamesdk.core.widget.config;

/**
 * 输入框配置
 */
public class EditTextConfig extends TextConfig {
	public String hint;
	public String hintTextColor;
	/** android.text.InputType */
	public long inputType = 1;
	public boolean enabled = true;
}
