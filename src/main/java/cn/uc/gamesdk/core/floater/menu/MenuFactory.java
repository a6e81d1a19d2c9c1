package cn.uc.gamesdk.core.floater.menu;

import android.app.Activity;

import cn.uc.gamesdk.core.menuview.FloatMenuView;

/**
 * 创建悬浮菜单视图及其左右两侧的背景（.9图，不含分辨率后缀）
 */
public class MenuFactory {
	private final Activity activity;
	private final MenuResourceLoader loader;
	private FloatMenuView menuView;

	public MenuFactory(Activity activity, MenuResourceLoader loader) {
		this.activity = activity;
		this.loader = loader;
	}

	public FloatMenuView createMenuView() {
		menuView = new FloatMenuView(activity, loader);
		return menuView;
	}

	public String getLeftBackgroundName() {
		return "floatmenu/menu_bg_left";
	}

	public String getRightBackgroundName() {
		return "floatmenu/menu_bg_right";
	}

	public void release() {
		if (menuView != null) {
			menuView.removeAllViews();
			menuView = null;
		}
	}
}
