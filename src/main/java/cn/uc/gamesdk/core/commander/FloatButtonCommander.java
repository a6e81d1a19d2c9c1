/*
 * Creates, shows and destroys one float-button manager per Activity, kept in the shared
 * FloaterVisibility.floatButtons map, after checking SdkConfig.initSuccess.
 */
package cn.uc.gamesdk.core.commander;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.core.common.CallbackListeners;
import cn.uc.gamesdk.core.floater.FloatButtonManager;
import cn.uc.gamesdk.core.floater.FloaterVisibility;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.iface.ICall;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.log.SdkLogger;

public class FloatButtonCommander implements ICall {

	private final static String TAG = "FloatButtonCommander";

	@Override
	public Bundle call(Commands apiName, Bundle data, Activity activity,
			UCCallbackListener<?> listener) {
		SdkLogger.logDebug(TAG, "call", "apiName:"+apiName + "接口" + "data:" + (data == null ? null : data.toString()));
		// Before initialization every command is refused, and the listener gets -10 with null
		// data.
		if (!SdkConfig.initSuccess) {
			SdkLogger.logWarnMessage(TAG, "createFloatButton", "尚未初始化，不能调用" + apiName + "接口");
			if(listener!=null){
				listener.callback(-10, null);
			}
		}  else {
			switch (apiName) {
			case CreateFloatButton:
				// A second create for the same activity is ignored, including its listener.
				if (!FloaterVisibility.floatButtons.containsKey(activity)) {
					CallbackListeners.setGameListener((UCCallbackListener<String>) listener);
					FloatButtonManager floatButtonController = new FloatButtonManager();
					floatButtonController.attach(activity);
					FloaterVisibility.floatButtons.put(activity, floatButtonController);
				}
				break;
			case ShowFloatButton:
				FloatButtonManager floatButtonController = FloaterVisibility.floatButtons.get(activity);
				// Show acts only for an existing manager that is not hidden and a non-null data
				// bundle.
				if (floatButtonController != null && !floatButtonController.isHidden()) {
					if(data != null) {
						double x = data.getDouble("x");
						double y = data.getDouble("y");
						boolean visible = data.getBoolean("visible");
						// While FloaterVisibility.hidden is set, only requests with visible false
						// are applied, so the button can be hidden but not shown.
						if(FloaterVisibility.hidden){
							SdkLogger.logDebug(TAG, "call", "强制不显示浮动按钮");
							if(!visible){
								floatButtonController.setFloatButtonVisible(x, y, visible);
							}
						}else {
							floatButtonController.setFloatButtonVisible(x, y, visible);
						}
					}
				}
				break;
			case DestroyFloatButton:
				FloatButtonManager controll = FloaterVisibility.floatButtons.get(activity);
				if (controll != null) {
					// The entry is removed before destroy so that a later create for this activity
					// builds a new manager.
					FloaterVisibility.floatButtons.remove(activity);
					controll.destroy();
				}
				break;
			default:
				break;
			}
		}
		return null;
	}

}
