package cn.uc.gamesdk.lib.common;

import cn.uc.gamesdk.lib.prefs.RemoteConfig;

/**
 * 登录界面的版本：新UI(ui/login) 或 旧的配置布局；服务器可通过 uiVersion=1 切回旧界面
 */
public class UiVersion {

	public static boolean isNewUi() {
		return !"1".equals(RemoteConfig.getInstance().get("uiVersion"));
	}
}
