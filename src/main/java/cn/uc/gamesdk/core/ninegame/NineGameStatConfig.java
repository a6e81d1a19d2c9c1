package cn.uc.gamesdk.core.ninegame;

import java.util.HashMap;

/**
 * 九游下载各步骤（apkExist、apkInstall、downApk）对应的统计键
 */
public class NineGameStatConfig {
	private HashMap<String, String> statKeys = new HashMap<String, String>();

	public void setStatKeys(HashMap<String, String> keys) {
		statKeys = keys;
	}
}
