/*
 * Routes SDK commands: exit is handled even before initialization, while every other command is
 * refused with a callback until SdkConfig.initSuccess is set, then sent to UI entry, user center,
 * extended-data submission or zone notification. Exit clears runtime state, modules, the info
 * cache and event intervals, optionally after a confirmation dialog controlled by the
 * exitDialogSwitch switch. Extended data arrives as one JSON object or a JSON array; any
 * loginGameRole entry also replaces SdkConfig.roleInfo before the data reaches
 * ExtendDataSubmitter. notifyZone packs its fields into a notifyZone-typed submission sent down
 * that same path. call always returns null.
 */
package cn.uc.gamesdk.core.commander;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.core.business.BusinessRegistry;
import cn.uc.gamesdk.core.common.CallbackListeners;
import cn.uc.gamesdk.core.commander.check.CallGuard;
import cn.uc.gamesdk.core.commander.support.ExtendDataSubmitter;
import cn.uc.gamesdk.core.commander.support.ZoneInfoValidator;
import cn.uc.gamesdk.core.exdialog.ExitDialogContentManager;
import cn.uc.gamesdk.core.store.LocalStore;
import cn.uc.gamesdk.core.module.ModuleManager;
import cn.uc.gamesdk.core.runtime.state.RuntimeState;
import cn.uc.gamesdk.core.report.state.StateReporter;
import cn.uc.gamesdk.core.stat.step.CallStep;
import cn.uc.gamesdk.core.stat.step.CallStepReporter;
import cn.uc.gamesdk.core.view.EventIntervalManager;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.iface.ICall;
import cn.uc.gamesdk.lib.common.Callback;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.collection.SwitchConfig;
import cn.uc.gamesdk.lib.info.cache.InfoCache;
import cn.uc.gamesdk.lib.info.role.RoleInfo;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonCommander implements ICall {
	private static final String TAG = "CommonCommander";

	@Override
	public Bundle call(Commands commands, Bundle data, final Activity activity,
			final UCCallbackListener<?> listener) {
		Bundle ucBundle = null;

		// Exit is tested before the initialization gate so that a game can still leave an SDK that
		// never finished initializing.
		if (Commands.ExitSdk.equals(commands)) {//退出接口的情况
			CallStepReporter.getInstance().report(CallStep.c_exit_begin);
			StateReporter.getInstance().record(4);
			// Without initialization, a caller with a listener only gets -702 and no teardown
			// runs; teardown runs only when there is no listener.
			if (!SdkConfig.initSuccess) {//没初始化调SDK会直接退出
				if (listener != null) {//需要回调时
					((UCCallbackListener<String>) listener).callback(-702, "未初始化，直接退出");
				} else {
					exitSdk();//其他情况
				}
			} else {
				// The dialog needs an activity to host it and a listener to report the user's
				// choice; if either is missing, teardown runs at once and nobody is called back.
				if (activity != null && listener != null) {
					ucBundle = exitWithDialog(activity, (UCCallbackListener<String>) listener);
				} else {
					ucBundle = exitSdk();//其他情况
				}
			}
		} else {//其他情况
			if (!SdkConfig.initSuccess) {//没初始化其他接口直接返回
				SdkLogger.logWarnMessage(TAG, "enterUI", "尚未初始化，不能调用"
						+ commands + "接口");
				if (listener != null) {
					((UCCallbackListener<String>) listener).callback(
							-10,
							"尚未初始化，请初始化后再调用enterUI接口");
				}
			}  else {//已经初始化了
				// Commands not listed here reach default and produce a null bundle with no
				// callback.
				switch (commands) {
				case EnterUI:
					ucBundle = enterUI(data, listener);
					break;
				case EnterUserCenter:
					ucBundle = enterUserCenter((UCCallbackListener<String>) listener);
					break;
				case SubmitExtendData: // 角色数据上报
					ucBundle = dispatchExtendData(data);
					break;
				case NotifyZone:
					ucBundle = notifyZone(data);
					break;
				default:
					break;
				}
			}
		}
		return ucBundle;
	}

	/**
	 * Clears runtime state, releases modules and empties the info cache, then reports the
	 * exit-finish step and clears event intervals; it always returns null.
	 */
	private Bundle exitSdk() {
		SdkLogger.logDebug(TAG, "exitSDK",
				"调用退出");

		RuntimeState.clear();
		ModuleManager.release();
		InfoCache.clear();

		SdkLogger.logInfo(TAG, "exitSDK",
				"call exitSDK");
		CallStepReporter.getInstance().report(CallStep.c_exit_finish);
		EventIntervalManager.getInstance().clear();
		return null;
	}

	private Bundle exitWithDialog(final Activity activity, final UCCallbackListener<String> listener) {
		SdkLogger.logDebug(TAG, "exitSDK",
				"显示退出对话框");

		// 退出对话框开关
		boolean exitDialogSwitch = SwitchConfig.isEnabled("exitDialogSwitch");
		SdkLogger.logDebug(TAG, "exitSDK",
				"exitDialogSwitch:" + exitDialogSwitch);
		// 判断是否需要显示退出对话框
		if (exitDialogSwitch) {
			// When the dialog reports true, teardown runs first and the listener gets -702 about
			// 200 ms later on SdkConfig.UiHandler; when it reports false, the listener gets -703
			// and nothing is torn down.
			ExitDialogContentManager.showDialog(activity, new Callback<Boolean>() {
				public void callback(Integer code, Boolean data) {
					if (data) {
						exitSdk();
						SdkConfig.UiHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								listener.callback(-702, "退出sdk");
							}
						}, 200);
					} else {
						listener.callback(-703, "继续游戏");
					}

				}
			});
		} else {
			exitSdk();
			listener.callback(-702, "开关关闭直接退出sdk");
		}

		return null;
	}

	private Bundle enterUI(final Bundle data, final UCCallbackListener<?> listener) {
		// If CallGuard refuses the call, nothing happens and the listener is never called.
		if (CallGuard.allow("enterUI", "business")) {
			String business = data.getString("business");
			String bizName = "业务(" + business + " )";

			// The listener is registered under the business name before the existence check, so
			// the -2 result for an unknown business can reach it through notifyNamedResult.
			CallbackListeners.registerListener(business,
					(UCCallbackListener<String>) listener);
			if (BusinessRegistry.contains(business)) {
				LocalStore.openBusiness(business,
						"",
						"",
						"");
			} else {
				SdkLogger.logWarnMessage(TAG, "enterUI",
						"业务功能不存在" + bizName);
				CallbackListeners.notifyNamedResult(business, -2, "业务功能不存在");
			}
		}
		return null;
	}

	/**
	 * 进入个人中心
	 */
	private Bundle enterUserCenter(final UCCallbackListener<String> listener) {

		// The listener is stored only after login and CallGuard pass; otherwise it gets -11
		// directly.
		if (SdkConfig.loggedIn || SdkConfig.loginSucceeded) {

			if (CallGuard.allow("enterUserCenter", "")) {

				CallbackListeners.setUserCenterListener(listener);
				if (!SdkConfig.loggedIn && !SdkConfig.loginSucceeded) {
					SdkLogger
							.logWarnMessage(TAG, "enterUserCenter",
									"在未成功登录的状态下调用 enterUserCenter 方法");

					CallbackListeners
							.notifyUserCenterResult(
									-11,
									"没有进登录，请在登录成功后再调用九游社区功能");

				} else {
					SdkConfig.userCenterFlag = false;
					LocalStore.openPage("个人中心");
				}
			}
		} else {
			SdkLogger
					.logWarnMessage(TAG, "enterUserCenter",
							"在未成功登录的状态下调用 enterUserCenter 方法");

			if (listener != null) {
				listener.callback(
						-11,
						"没有进登录，请在登录成功后再调用九游社区功能");
			}
		}

		return null;
	}

	private Bundle dispatchExtendData(Bundle data) {
		// Bundle.getInt returns 0 for a missing key, so a bundle without isArray, such as the one
		// notifyZone builds, takes the single-object path.
		boolean isArray = 1 == data.getInt("isArray");
		if (isArray) {
			return submitMultipleExtendData(data);
		} else {
			return submitExtendData(data);
		}
	}

	private Bundle submitExtendData(Bundle data) {
		if (CallGuard.allow("submitExtendData", "")) {
			String category = data.getString("category");
			// Blank or missing category and content fall back to the type and data keys, which is
			// how the bundle built by notifyZone is read.
			if (category == null || StringUtil.isBlank(category)) {
				category = data.getString("type");
			}

			String content = data.getString("content");
			if (content == null || StringUtil.isBlank(content)) {
				content = data.getString("data");
			}


			// Malformed JSON drops the whole packet silently, so neither role info nor the
			// submission changes.
			try {
				JSONObject json = new JSONObject(content);
				if (StringUtil.isEqual(category,
						"loginGameRole")) {
					saveRoleInfo(json);
				}

				ExtendDataSubmitter
						.submit(category, json);

			} catch (JSONException e) {
				// 如果json解析出错，即json格式不对，直接略过这包数据
			}
		}
		return null;
	}

	private Bundle submitMultipleExtendData(Bundle data) {
		if (CallGuard.allow("submitMultExtendData", "")) {
			String content = data.getString("gameData");

			try {
				JSONArray array = new JSONArray(content);
				if (array != null) {
					if (array.length() > 0) {
						// A missing category or a non-object element throws JSONException, which
						// ends the loop and skips submitAll for the entire array, even if earlier
						// items have already saved role info.
						for (int i = 0; i < array.length(); i++) {
							JSONObject extendData = array.getJSONObject(i);
							String category = extendData.getString("category");
							if (StringUtil.isEqual(category,
									"loginGameRole")) {
								saveRoleInfo(extendData);
							}

						}
						// The array is submitted once as a whole, and only when it holds at least
						// one element.
						ExtendDataSubmitter.submitAll(array);
					}
				}

			} catch (JSONException e) {
				// 如果json解析出错，即json格式不对，直接略过这包数据
			}
		}
		return null;
	}

	/**
	 * 上报 loginGameRole 数据时更新角色、区服等信息
	 */
	private void saveRoleInfo(JSONObject jsonObject) {
		// Missing fields become empty strings, and each call replaces SdkConfig.roleInfo entirely,
		// so in an array the last loginGameRole item wins.
		RoleInfo roleInfo = new RoleInfo();
		roleInfo.setRoleId(jsonObject.optString("roleId", ""));
		roleInfo.setRoleLevel(jsonObject.optString("roleLevel", ""));
		roleInfo.setRoleName(jsonObject.optString("roleName", ""));
		roleInfo.setZoneId(jsonObject.optString("zoneId", ""));
		roleInfo.setZoneName(jsonObject.optString("zoneName", ""));
		SdkConfig.roleInfo = roleInfo;
	}

	private Bundle notifyZone(Bundle data) {

		String zoneName = data.getString("zoneName");
		String roleId = data.getString("roleId");
		String roleName = data.getString("roleName");


		if (CallGuard.allow("notifyZone", "")) {
			StringBuilder errMsg = new StringBuilder();
			if (!SdkConfig.initSuccess || !SdkConfig.loginSucceeded) {
				errMsg.append("尚未成功初始化或者尚未成功登录");
				SdkLogger.logWarnMessage(TAG, "notifyZone", errMsg.toString());
			} else {
				if (!ZoneInfoValidator.validate(zoneName, roleId,
						roleName, errMsg)) {
					SdkLogger.logWarnMessage(TAG, "notifyZone", errMsg.toString());
				}

				// Nulls become empty strings, and a failed validation only logs. Something is sent
				// as long as at least one field is non-empty: zoneName "S1" with both role fields
				// null submits {"zoneName":"S1","roleId":"","roleName":""}.
				zoneName = zoneName == null ? "" : zoneName;
				roleId = roleId == null ? "" : roleId;
				roleName = roleName == null ? "" : roleName;
				if (!"".equals(zoneName) || !"".equals(roleId)
						|| !"".equals(roleName)) {
					JSONObject obj = new JSONObject();

					try {
						obj.put("zoneName", zoneName);
						obj.put("roleId", roleId);
						obj.put("roleName", roleName);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// The type and data keys, with no isArray flag, send this bundle through
					// submitExtendData with category notifyZone.
					Bundle dataBundle = new Bundle();
					dataBundle.putString("type", "notifyZone");
					dataBundle.putString("data", obj.toString());
					dispatchExtendData(dataBundle);
				}
			}
		}

		return null;
	}

}
