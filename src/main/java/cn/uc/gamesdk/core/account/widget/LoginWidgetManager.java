/*
 * Keeps one login controller per pair of numeric type and activity, creating it on first request
 * and dropping it when that controller reports that it has closed. Each type number maps to a
 * controller class, and several numbers can share a class. The controller keeps its type and calls
 * the shared closeListener with it, which finds and removes the cache entry. Key events for an
 * activity go to its first cached controller in a fixed type order. The class also holds a paused
 * flag and a lazily loaded string table, and clearStacks resets all three.
 */
package cn.uc.gamesdk.core.account.widget;

import android.app.Activity;
import android.view.KeyEvent;

import cn.uc.gamesdk.core.account.thirdparty.ThirdPartyLoginFactory;
import cn.uc.gamesdk.core.account.widget.controller.AbsLoginWidgetCtrl;
import cn.uc.gamesdk.core.account.widget.controller.InitLoginInfoController;
import cn.uc.gamesdk.core.account.widget.controller.PhoneLoginController;
import cn.uc.gamesdk.core.account.widget.controller.RegisterLayoutCtrl;
import cn.uc.gamesdk.core.account.widget.controller.SmsLoginWidget;
import cn.uc.gamesdk.core.account.widget.controller.UCLoginLayoutController;
import cn.uc.gamesdk.core.resource.ResourceStore;
import cn.uc.gamesdk.lib.common.Callback;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginWidgetManager{

	private static final String TAG = "LoginWidgetManager";

	/**
	 * 管理所有登录组件的数据结构 key:type -- Integer value:containers -- HashMap
	 * 
	 */
	private static final HashMap<Integer, HashMap<Activity, AbsLoginWidgetCtrl>> cachedWidgets = new HashMap<Integer, HashMap<Activity, AbsLoginWidgetCtrl>>();

	/**
	 * 暂停状态
	 */
	private static boolean paused = false;

	/**
	 * 根据type获得指定的ctrl,不存在创新建指定type的ctrl,并缓存下来
	 * 
	 * @param type
	 * @return
	 */
	public synchronized static AbsLoginWidgetCtrl getWidget(int type, Activity activity) {
		// The outer map entry for a type is created even if creation below fails.
		HashMap<Activity, AbsLoginWidgetCtrl> container = cachedWidgets.get(type);
		if (container == null) {
			container = new HashMap<Activity, AbsLoginWidgetCtrl>();
			cachedWidgets.put(type, container);
		}
		AbsLoginWidgetCtrl loginCtrl = container.get(activity);
		// A null result, from an unknown type, is not cached, so a later call with the same type
		// tries creation again.
		if (loginCtrl == null) {
			loginCtrl = createWidget(activity, type);
			if (loginCtrl != null) container.put(activity, loginCtrl);
		}
		return loginCtrl;
	}

	/**
	 * 根据type 创建指定的登录组件ctrl,超出指定type范围返回null
	 * 
	 * @param type
	 * @return
	 */
	private static AbsLoginWidgetCtrl createWidget(Activity activity, int type) {
		AbsLoginWidgetCtrl loginCtrl = null;
		// Types sharing a case get the same controller class; loadType later stores the exact type
		// on it, so one class can serve several types.
		switch (type) {
		case 8:
			loginCtrl = new InitLoginInfoController(activity, closeListener);
			break;

		case 60:
		case 61:
		case 63:
		case 64:
			loginCtrl = new UCLoginLayoutController(activity, closeListener);
			break;

		case 100:
		case 105:
		case 107:
			loginCtrl = new PhoneLoginController(activity, closeListener);
			break;

		case 300:
			// The third-party controller is chosen by SdkConfig.loginChannel; cases 300 and 301
			// differ only in the primary or secondary factory method.
			loginCtrl = ThirdPartyLoginFactory.createPrimaryWidget(activity, SdkConfig.loginChannel, closeListener);
			break;

		case 301:
			loginCtrl = ThirdPartyLoginFactory.createSecondaryWidget(activity, SdkConfig.loginChannel, closeListener);
			break;
			
		case 7:
			loginCtrl = new SmsLoginWidget(activity, closeListener);
			break;
			
		case 200:
		case 201:
			loginCtrl = new RegisterLayoutCtrl(activity, closeListener);

			break;
		// Unknown types are logged with an IllegalArgumentException as the detail and yield null
		// instead of throwing.
		default:
			IllegalArgumentException e = new IllegalArgumentException("无效的type,未找到对应的loginCtrl" + " loginType:"
					+ type);
			SdkLogger.logErrorDetail(TAG, "WidgetCtrlFactory"
					+ "", "unknown", "无效的登录类型 type:" + type, e, 2, "core_4.3.1");
			return null;
		}

		// loadType records the type and obtains the first view on the main thread, blocking a
		// caller on another thread until that finishes; it returns the same controller.
		return loginCtrl.loadType(type); // 填充type 到父LoginCtrl
	}

	/**
	 * Controllers call this from their clearStack on the main thread, passing their own type as
	 * the code, so the manager forgets them.
	 */
	private static Callback<Activity> closeListener = new Callback<Activity>() {
		@Override
		public void callback(Integer code, Activity activity) {
			removeWidget(code, activity);
		}
	};

	private static void removeWidget(Integer type, Activity activity) {
		if (cachedWidgets.containsKey(type)) {
			HashMap<Activity, AbsLoginWidgetCtrl> widget = cachedWidgets.get(type);
			if (widget.containsKey(activity)) {
				widget.remove(activity);
				if (widget.isEmpty()) {
					cachedWidgets.remove(type);
				}
			}
		}
	}

	/**
	 * 平台字符串缓存
	 */
	private static HashMap<String, String> strings = null;

	/**
	 * 返回指定的字符串
	 * 
	 * @param resname
	 * @return
	 */
	public static String getString(String resname) {
		// Loaded once; entries from strings.json are put after strings.xml, so a name found in
		// both takes the JSON value.
		if (strings == null) {
			strings = new HashMap<String, String>();
			StringUtil.loadStrings(strings, "ucgamesdk" + File.separator + "config" + File.separator + "strings.xml");
			
			String json = ResourceStore.getInstance().readText("strings.json");
			if (StringUtil.isNotEmpty(json)) {
				try {
					JSONArray _jsonObj = new JSONArray(json);
					if (_jsonObj != null) {
						for (int i = 0; i < _jsonObj.length(); i++) {
							JSONObject _jsonObj2 = _jsonObj.getJSONObject(i);
							// Each array element must be an object with a "name"; a missing
							// "value" becomes an empty string.
							String key = _jsonObj2.getString("name");
							String value = _jsonObj2.optString("value", "");
							strings.put(key, value);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}				
			}		
		}
		String value = strings.get(resname);
		// A missing name is logged and returned as an empty string, so callers never get null.
		if (value == null) {
			SdkLogger.logWarnMessage(TAG, "getString", "获取字符串:" + resname + "错误");
			value = "";
		}
		return value;
	}

	/**
	 * Returns null for a null array, otherwise a result of the same length, in the same order,
	 * with the same fallback as getString.
	 */
	public static String[] getStrings(String[] keys) {
		String[] result = null;
		if(keys != null){
			result = new String[keys.length];
			for(int i=0;i<keys.length;i++){
				result[i] = getString(keys[i]);
			}
		}
		return result;
	}
	
	/**
	 * 清空缓存和登陆面板
	 */
	public synchronized static void clearStacks() {
		SdkLogger.logDebug(TAG, "clearWidgetStack", "clear ALL Widgets' stack");
		// Each controller's clearStack is called and its inner entry removed, while the outer keys
		// stay with empty maps; when the controllers later call closeListener, removeWidget finds
		// no entry and does nothing.
		for (Integer type : cachedWidgets.keySet()) {
			HashMap<Activity, AbsLoginWidgetCtrl> containers = cachedWidgets.get(type);
			for (Iterator<Activity> iterator = containers.keySet().iterator(); iterator.hasNext();) {
				Activity activity = iterator.next();
				AbsLoginWidgetCtrl ctrl = containers.get(activity);
				ctrl.clearStack();
				iterator.remove();
			}
		}
		paused = false;
		// Dropping the table makes the next getString reload both string sources.
		if (strings != null) {
			strings.clear();
			strings = null;
		}
	}

	/**
	 * 设置
	 * 
	 * @param paused
	 */
	public static void setPaused(boolean paused) {
		LoginWidgetManager.paused = paused;
	}

	public static boolean isPaused() {
		return paused;
	}

	/**
	 * Lists each type that createWidget accepts, in the priority order used by dispatchKeyEvent.
	 */
	private static final int[] widgetTypes = new int[] { 8, 7, 301, 200, 201, 105, 100, 107, 300, 61, 64, 63, 60 };

	/**
	 * 控件分发
	 * 
	 * @param event
	 * @return
	 */
	public static boolean dispatchKeyEvent(Activity activity, int keyCode, KeyEvent event) {
		// For example, if an activity has cached controllers for types 8 and 60, type 8 comes
		// first in widgetTypes and gets the event; false is returned only when no controller
		// exists for the activity.
		for (int i = 0; i < widgetTypes.length; i++) {
			if (cachedWidgets.containsKey(widgetTypes[i])) {
				HashMap<Activity, AbsLoginWidgetCtrl> containers = cachedWidgets.get(widgetTypes[i]);
				AbsLoginWidgetCtrl widget = containers.get(activity);
				if (widget != null) {
					return widget.dispatchKeyEvent(keyCode, event);
				}
			}
		}
		return false;
	}

}
