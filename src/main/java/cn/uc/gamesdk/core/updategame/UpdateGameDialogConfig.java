package cn.uc.gamesdk.core.updategame;

import cn.uc.gamesdk.core.widget.config.BaseConfig;
import cn.uc.gamesdk.core.widget.config.ButtonConfig;
import cn.uc.gamesdk.core.widget.config.ExContentConfig;
import cn.uc.gamesdk.core.widget.config.ImageViewConfig;
import cn.uc.gamesdk.core.widget.config.ProgressBarConfig;
import cn.uc.gamesdk.core.widget.config.TextConfig;
import cn.uc.gamesdk.lib.util.display.DimenUtil;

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

	/** 内置的弹框样式：没有图标与关闭按钮，强制更新时没有辅助按钮 */
	private static UpdateGameDialogConfig create(boolean force, String title, String mainText, String assistText) {
		UpdateGameDialogConfig config = new UpdateGameDialogConfig();
		config.width = DimenUtil.dipToPx(300);
		config.logoConfig.visibile = false;
		config.closeBtnConfig.visibile = false;
		config.titleConfig.text = title;
		config.titleConfig.textColor = "#333333";
		config.titleConfig.textSize = 18;
		config.titleConfig.width = -1;
		config.titleConfig.height = -2;
		config.titleConfig.leftMargin = DimenUtil.dipToPx(16);
		config.titleConfig.topMargin = DimenUtil.dipToPx(12);
		config.progressBarConfig.visibile = false;
		config.progressBarConfig.width = -1;
		config.progressBarConfig.height = DimenUtil.dipToPx(6);
		margin(config.progressBarConfig, 12, 12, 12, 0);
		config.exContentLayoutConfig.visibile = false;
		config.exContentLayoutConfig.width = -1;
		config.exContentLayoutConfig.height = -2;
		margin(config.exContentLayoutConfig, 16, 8, 16, 8);
		for (ButtonConfig button : new ButtonConfig[] { config.mainBtnConfig, config.assistBtnConfig }) {
			button.width = 0;
			button.height = DimenUtil.dipToPx(40);
			button.textSize = 16;
			button.textColor = "#333333";
			margin(button, 8, 8, 8, 8);
		}
		config.mainBtnConfig.textColor = "#ff7e00";
		config.mainBtnConfig.text = mainText;
		config.assistBtnConfig.text = assistText;
		config.assistBtnConfig.visibile = !force && assistText != null;
		return config;
	}

	private static void margin(BaseConfig config, int left, int top, int right, int bottom) {
		config.leftMargin = DimenUtil.dipToPx(left);
		config.topMargin = DimenUtil.dipToPx(top);
		config.rightMargin = DimenUtil.dipToPx(right);
		config.bottomMargin = DimenUtil.dipToPx(bottom);
	}

	private static UpdateGameDialogConfig withContent(UpdateGameDialogConfig config, String mainText, boolean progress) {
		config.exContentLayoutConfig.visibile = true;
		config.progressBarConfig.visibile = progress;
		config.mainBtnConfig.text = mainText;
		return config;
	}

	public static UpdateGameDialogConfig createDefault(boolean force) {
		return create(force, "游戏更新", "立即更新", "以后再说");
	}

	public static UpdateGameDialogConfig createGeneric(boolean force) {
		return create(force, "提示", "确定", "取消");
	}

	public static UpdateGameDialogConfig createDownloadSucc(boolean force) {
		return create(force, "下载完成", "立即安装", null);
	}

	public static UpdateGameDialogConfig createUpdateLater(boolean force) {
		UpdateGameDialogConfig config = create(false, "提示", "放弃更新", "继续更新");
		config.exContentLayoutConfig.visibile = true;
		config.exContentLayoutConfig.source = force ? "<adv><text>不更新将退出游戏，确定放弃更新吗？</text></adv>"
				: "<adv><text>确定放弃本次更新吗？</text></adv>";
		return config;
	}

	public static UpdateGameDialogConfig createByDownloadManager(boolean force) {
		return create(force, "九游高速下载", "下载九游", null);
	}

	public static UpdateGameDialogConfig createException(boolean force) {
		UpdateGameDialogConfig config = create(false, "下载失败", "稍候再试", "立即重试");
		config.exContentLayoutConfig.visibile = true;
		return config;
	}

	public static UpdateGameDialogConfig createCacheSucc(boolean force) {
		return create(force, "安装包已下载", "立即安装", null);
	}

	public static UpdateGameDialogConfig createNewVersion(boolean force, String message) {
		UpdateGameDialogConfig config = create(force, "发现新版本", "立即更新", "九游高速更新");
		config.exContentLayoutConfig.visibile = true;
		config.exContentLayoutConfig.source = message;
		return config;
	}

	public static UpdateGameDialogConfig styleDownload(UpdateGameDialogConfig config) {
		return withContent(config, "下载九游", false);
	}

	public static UpdateGameDialogConfig styleInstallComplete(UpdateGameDialogConfig config) {
		return withContent(config, "停止下载", true);
	}

	public static UpdateGameDialogConfig styleDownloadDone(UpdateGameDialogConfig config) {
		return withContent(config, "下载九游", false);
	}

	public static UpdateGameDialogConfig styleRetry(UpdateGameDialogConfig config) {
		return withContent(config, "暂停下载", true);
	}

	public static UpdateGameDialogConfig styleInstallPrompt(UpdateGameDialogConfig config) {
		return withContent(config, "继续下载", false);
	}

	public static UpdateGameDialogConfig styleCacheSucc(UpdateGameDialogConfig config) {
		return withContent(config, "立即安装", false);
	}

	public static UpdateGameDialogConfig styleNewVersion(UpdateGameDialogConfig config) {
		config.exContentLayoutConfig.visibile = true;
		return config;
	}
}
