package cn.uc.gamesdk.lib.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK的简单键值存储（如悬浮按钮的位置）
 */
public class PrefUtil {
	private static final String PREFS_NAME = "ucgamesdk_pref";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static int getInt(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}
}
