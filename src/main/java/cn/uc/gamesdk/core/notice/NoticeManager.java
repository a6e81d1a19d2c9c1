package cn.uc.gamesdk.core.notice;

import android.app.Activity;
import android.content.Context;

import cn.uc.gamesdk.core.widget.config.ButtonConfig;

/**
 * 公告对话框管理：生成对话框的默认配置并显示公告对话框
 */
public class NoticeManager {
	private static NoticeManager instance = null;

	public static synchronized NoticeManager getInstance() {
		if (instance == null) {
			instance = new NoticeManager();
		}
		return instance;
	}

	public static void init() {
		getInstance();
	}

	/**
	 * 公告对话框的默认配置（dip，显示前换算成像素）
	 */
	public NoticeDialogConfig createDialogConfig() {
		NoticeDialogConfig config = new NoticeDialogConfig(-1, -1, 300, 260, "", "");
		config.titleConfig.height = 40;
		config.titleConfig.textColor = "#ffffff";
		config.titleConfig.textSize = 16;
		config.contentConfig.width = -1;
		config.contentConfig.height = 150;
		config.contentConfig.leftMargin = 10;
		config.contentConfig.rightMargin = 10;
		config.contentConfig.topMargin = 10;
		config.contentConfig.textColor = "#ffffff";
		config.contentConfig.textSize = 14;
		config.contentConfig.bgColor = "#383838";
		config.btnConfig.width = 120;
		config.btnConfig.height = 38;
		config.btnConfig.topMargin = 10;
		config.btnConfig.bottomMargin = 10;
		config.btnConfig.text = "确定";
		config.btnConfig.textColor = "#ffffff";
		config.btnConfig.textSize = 14;
		ButtonConfig close = (ButtonConfig) config.closeBtnConfig;
		close.width = 30;
		close.height = 30;
		close.topMargin = 5;
		close.rightMargin = 5;
		return config;
	}

	public NoticeDialogConfig getDialogConfig() {
		return createDialogConfig();
	}

	public static void showDialog(Activity activity, NoticeDialogConfig config) {
		show(activity, config);
	}

	public static void show(Context context, NoticeDialogConfig config) {
		new NoticeDialog(context, config).show();
	}
}
