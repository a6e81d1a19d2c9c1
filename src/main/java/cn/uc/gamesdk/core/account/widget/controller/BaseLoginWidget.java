package cn.uc.gamesdk.core.account.widget.controller;

import cn.uc.gamesdk.core.rexconf.UiRexConfig;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.IoUtil;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * 登录相关弹出界面（控件）的基类
 */
public abstract class BaseLoginWidget {

	public BaseLoginWidget() {
	}

	/**
	 * 读取当前UI资源项目中的控件配置(json)，不存在或格式错误时返回null(使用默认配置)
	 */
	protected JSONObject loadJsonConfig(String path) {
		InputStream is = null;
		try {
			is = UiRexConfig.openFileInCurrentRexProj(path);
			return is == null ? null : new JSONObject(IoUtil.readString(is));
		} catch (Exception e) {
			SdkLogger.logDebug("BaseLoginWidget", "loadJsonConfig", "读取配置失败:" + path + " " + e.getMessage());
			return null;
		} finally {
			IoUtil.closeQuietly(is);
		}
	}
}
