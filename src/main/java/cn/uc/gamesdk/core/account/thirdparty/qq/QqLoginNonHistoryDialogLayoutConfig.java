package cn.uc.gamesdk.core.account.thirdparty.qq;

import cn.uc.gamesdk.core.widget.config.BaseConfig;
import cn.uc.gamesdk.core.widget.config.ButtonConfig;
import cn.uc.gamesdk.core.widget.config.ImageViewConfig;
import cn.uc.gamesdk.core.widget.config.TextConfig;

/**
 * 没有QQ登录历史时的登录框布局配置：logo、标题、内容（含QQ昵称的格式串）、提示和按钮
 */
public class QqLoginNonHistoryDialogLayoutConfig extends BaseConfig {
	public ImageViewConfig logoImageViewConfig = new ImageViewConfig();
	public TextConfig titleConfig = new TextConfig();
	public TextConfig contentConfig = new TextConfig();
	public TextConfig tipsConfig = new TextConfig();
	public ButtonConfig buttonConfig = new ButtonConfig();

	public QqLoginNonHistoryDialogLayoutConfig(int x, int y, int width, int height, String bgColor, String bgNormalPath) {
		super(x, y, width, height, bgColor, bgNormalPath);
	}
}
