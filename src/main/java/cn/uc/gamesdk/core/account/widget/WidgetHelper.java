package cn.uc.gamesdk.core.account.widget;

import android.app.Activity;

import cn.uc.gamesdk.core.account.widget.controller.AbsLoginWidgetCtrl;

import java.util.HashMap;

/**
 * 记录登录组件之间的切换，返回键时回到切换前的组件
 */
public class WidgetHelper {
	/** key:切换到的type value:切换前的type */
	private static final HashMap<Integer, Integer> origins = new HashMap<Integer, Integer>();

	public static synchronized void recordSwitch(int fromType, int toType) {
		if (fromType != toType) {
			origins.put(toType, fromType);
		}
	}

	public static synchronized boolean isBackHandled(int type) {
		return origins.containsKey(type);
	}

	public static void handleBack(int type, Activity activity) {
		Integer fromType;
		synchronized (WidgetHelper.class) {
			fromType = origins.remove(type);
		}
		if (fromType != null) {
			AbsLoginWidgetCtrl widget = LoginWidgetManager.getWidget(fromType, activity);
			if (widget != null) {
				widget.show();
			}
		}
	}
}
