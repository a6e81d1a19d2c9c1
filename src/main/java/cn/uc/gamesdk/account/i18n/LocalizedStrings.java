package cn.uc.gamesdk.account.i18n;

import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.io.File;
import java.util.HashMap;

/**
 * 界面文字：assets中ucgamesdk/config/strings.xml的字符串表，找不到的键原样返回
 */
public class LocalizedStrings {
	private static LocalizedStrings instance;
	private final HashMap<String, String> strings = new HashMap<String, String>();

	private LocalizedStrings() {
		StringUtil.loadStrings(strings, "ucgamesdk" + File.separator + "config" + File.separator + "strings.xml");
	}

	public static synchronized LocalizedStrings getInstance() {
		if (instance == null) {
			instance = new LocalizedStrings();
		}
		return instance;
	}

	public String getString(String key) {
		String value = strings.get(key);
		return value != null ? value : key;
	}
}
