package cn.uc.gamesdk.core.account.thirdparty.qq;

import cn.uc.gamesdk.core.widget.config.BaseConfig;
import cn.uc.gamesdk.core.widget.config.ButtonConfig;
import cn.uc.gamesdk.core.widget.config.ImageViewConfig;
import cn.uc.gamesdk.core.widget.config.TextConfig;

/**
 * QQ登录失败提示框的布局配置：logo、标题、提示内容（含QQ昵称与UC账号的格式串）和按钮
 */
public class QqLoginFailDialogLayoutConfig extends BaseConfig {
	public ImageViewConfig logoImageViewConfig = new ImageViewConfig();
	public TextConfig titleConfig = new TextConfig();
	public TextConfig contentConfig = new TextConfig();
	public TextConfig tipsConfig = new TextConfig();
	public ButtonConfig buttonConfig = new ButtonConfig();

	public QqLoginFailDialogLayoutConfig(int x, int y, int width, int height, String bgColor, String bgNormalPath) {
		super(x, y, width, height, bgColor, bgNormalPath);
	}
}
