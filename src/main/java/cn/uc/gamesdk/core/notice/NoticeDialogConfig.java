package cn.uc.gamesdk.core.notice;

import cn.uc.gamesdk.core.widget.config.BaseConfig;
import cn.uc.gamesdk.core.widget.config.ButtonConfig;
import cn.uc.gamesdk.core.widget.config.TextConfig;

/**
 * 公告对话框的布局配置：标题、内容、确定按钮和右上角关闭按钮
 */
public class NoticeDialogConfig extends BaseConfig {
	public TextConfig titleConfig = new TextConfig();
	public TextConfig contentConfig = new TextConfig();
	public ButtonConfig btnConfig = new ButtonConfig();
	public BaseConfig closeBtnConfig = new ButtonConfig();

	public NoticeDialogConfig(int x, int y, int width, int height, String bgColor, String bgNormalPath) {
		super(x, y, width, height, bgColor, bgNormalPath);
	}
}
