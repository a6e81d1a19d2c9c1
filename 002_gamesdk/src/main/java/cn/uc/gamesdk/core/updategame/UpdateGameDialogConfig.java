package cn.uc.gamesdk.core.updategame;

import cn.uc.gamesdk.core.widget.config.BaseConfig;
import cn.uc.gamesdk.core.widget.config.ButtonConfig;
import cn.uc.gamesdk.core.widget.config.ExContentConfig;
import cn.uc.gamesdk.core.widget.config.ImageViewConfig;
import cn.uc.gamesdk.core.widget.config.ProgressBarConfig;
import cn.uc.gamesdk.core.widget.config.TextConfig;

/**
 * 游戏更新弹框的配置（conf/widgetconf/updateGame*.json）
 */
public class UpdateGameDialogConfig extends BaseConfig {
	public ImageViewConfig logoConfig = new ImageViewConfig();
	public TextConfig titleConfig = new TextConfig();
	public ButtonConfig closeBtnConfig = new ButtonConfig();
	public ProgressBarConfig progressBarConfig = new ProgressBarConfig();
	public ExContentConfig exContentLayoutConfig = new ExContentConfig();
	public ButtonConfig mainBtnConfig = new ButtonConfig();
	public ButtonConfig assistBtnConfig = new ButtonConfig();
}
