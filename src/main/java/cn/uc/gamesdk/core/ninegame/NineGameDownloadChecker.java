package cn.uc.gamesdk.core.ninegame;

import cn.uc.gamesdk.core.gamecenter.launch.GameCenterLauncher;

/**
 * 打开九游下载前的检查：九游已安装时直接打开九游，不再下载
 */
public class NineGameDownloadChecker {
	private static final NineGameDownloadChecker instance = new NineGameDownloadChecker();

	public static NineGameDownloadChecker getInstance() {
		return instance;
	}

	public boolean canDownload() {
		return !GameCenterLauncher.launch(null);
	}
}
