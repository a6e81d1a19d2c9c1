package cn.uc.gamesdk.core.floater.config;

import android.app.Activity;

import cn.uc.gamesdk.core.rexconf.UiRexConfig;
import cn.uc.gamesdk.lib.data.FloatButtonConfig;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.IoUtil;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * 读取当前界面工程中的悬浮按钮配置floatbutton/config.json，读不到时用默认配置
 */
public class FloatConfigLoader {
	private static final String CONFIG_PATH = "floatbutton/config.json";

	public FloatButtonConfig load(Activity activity) {
		InputStream is = null;
		JSONObject json = null;
		try {
			is = UiRexConfig.openFileInCurrentRexProj(CONFIG_PATH);
			json = new JSONObject(IoUtil.readString(is));
		} catch (Exception e) {
			SdkLogger.logDebug("FloatConfigLoader", "load", "使用默认悬浮按钮配置: " + e.getMessage());
		} finally {
			IoUtil.closeQuietly(is);
		}
		return new FloatButtonConfig(json);
	}
}
