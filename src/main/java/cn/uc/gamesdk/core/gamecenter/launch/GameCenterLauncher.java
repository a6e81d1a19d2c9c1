package cn.uc.gamesdk.core.gamecenter.launch;

import android.content.Context;
import android.content.Intent;

import cn.uc.gamesdk.core.ninegame.NineGameDefaults;
import cn.uc.gamesdk.lib.util.AssetsProvider;

import org.json.JSONObject;

/**
 * 打开已安装的九游客户端（cn.ninegame.gamemanager），带上本游戏的更新信息
 */
public class GameCenterLauncher {

	/** 九游已安装时打开它并返回true */
	public static boolean launch(JSONObject updateJson) {
		Context context = AssetsProvider.getContext();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(NineGameDefaults.PACKAGE_NAME);
		if (intent == null) {
			return false;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (updateJson != null) {
			intent.putExtra("from", "sdk_update");
			intent.putExtra("params", updateJson.toString());
		}
		context.startActivity(intent);
		return true;
	}
}
