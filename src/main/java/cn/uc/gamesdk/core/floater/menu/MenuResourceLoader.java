package cn.uc.gamesdk.core.floater.menu;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import cn.uc.gamesdk.core.widget.drawable.DrawableLoader;
import cn.uc.gamesdk.lib.base.SdkCallback;

/**
 * 悬浮菜单的资源：各业务的图标；打开某个菜单项后通知悬浮按钮收起菜单
 */
public class MenuResourceLoader {
	private final Activity activity;
	private final SdkCallback onItemOpened;

	public MenuResourceLoader(Activity activity, SdkCallback onItemOpened) {
		this.activity = activity;
		this.onItemOpened = onItemOpened;
	}

	public Drawable getIcon(String business) {
		return DrawableLoader.load(activity, "floatmenu/" + business + ".png");
	}

	public void itemOpened() {
		if (onItemOpened != null) {
			onItemOpened.onCallback();
		}
	}
}
