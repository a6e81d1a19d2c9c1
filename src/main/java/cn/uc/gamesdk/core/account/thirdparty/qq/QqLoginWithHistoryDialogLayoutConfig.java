package cn.uc.gamesdk.core.account.thirdparty.qq;

import cn.uc.gamesdk.core.widget.config.BaseConfig;
import cn.uc.gamesdk.core.widget.config.ButtonConfig;
import cn.uc.gamesdk.core.widget.config.ImageViewConfig;
import cn.uc.gamesdk.core.widget.config.TextConfig;

/**
 * 有QQ登录历史时的登录框布局配置：logo、标题、当前账号、进入游戏按钮、提示和添加新QQ号
 */
public class QqLoginWithHistoryDialogLayoutConfig extends BaseConfig {
	public ImageViewConfig logoImageViewConfig = new ImageViewConfig();
	public TextConfig titleConfig = new TextConfig();
	public TextConfig accountConfig = new TextConfig();
	public ButtonConfig buttonConfig = new ButtonConfig();
	public TextConfig tipsConfig = new TextConfig();
	public TextConfig addNewAccount = new TextConfig();

	public QqLoginWithHistoryDialogLayoutConfig(int x, int y, int width, int height, String bgColor, String bgNormalPath) {
		super(x, y, width, height, bgColor, bgNormalPath);
	}
}
