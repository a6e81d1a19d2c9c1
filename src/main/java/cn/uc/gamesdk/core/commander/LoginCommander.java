/*
 * Routes the Login and Logout commands once SdkConfig.initSuccess is set; before that it answers
 * -10 to the listener and in a status Bundle. Login registers a wrapper listener that records
 * success, sets the login-face and default-account fields in SdkConfig, then hands off to
 * LoginFacade.login. Logout requires a logged-in state, clears session-related state and caches,
 * and posts its result through CallbackListeners.
 */
package cn.uc.gamesdk.core.commander;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.core.account.LoginController;
import cn.uc.gamesdk.core.account.LoginFacade;
import cn.uc.gamesdk.core.config.ConfigCache;
import cn.uc.gamesdk.core.ext.session.SessionCache;
import cn.uc.gamesdk.core.common.CallbackListeners;
import cn.uc.gamesdk.core.common.UIStyleConfig;
import cn.uc.gamesdk.core.message.MessageCenter;
import cn.uc.gamesdk.core.stat.step.CallStep;
import cn.uc.gamesdk.core.stat.step.CallStepReporter;
import cn.uc.gamesdk.core.state.LoginStateChecker;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.iface.ICall;
import cn.uc.gamesdk.lib.channel.ChannelInfo;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.consts.UCLoginFaceType;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.LogoutCleaner;

/**
 * 登录中转流程
 */
public class LoginCommander implements ICall {
	private static final String TAG = "LoginCommander";

	/**
	 * 登录
	 */
	private Bundle login(Bundle data, final UCCallbackListener<String> listener) {
		// Reset here and set back to true only when the wrapper below receives code 0.
		SdkConfig.loginSucceeded = false;
		CallbackListeners
				.setLoginListener(new UCCallbackListener<String>() {

					@Override
					public void callback(int code, String msg) {
						if (code == 0) {
							//cp调用登录接口成功
							CallStepReporter.getInstance().report(CallStep.c_login_success);
							SdkConfig.loginSucceeded = true;
						}

						if (listener != null) {
							listener.callback(code, msg);
						}
					}
				});

		//cp调用登录接口
		CallStepReporter.getInstance().report(CallStep.c_login);
		
		if (data.containsKey("gameAccountTitle")) {
			SdkConfig.gameAccountTitle = data
					.getString("gameAccountTitle");
			// With a title present, a DEFAULT face type enables the face unless the caller chose
			// USE_STANDARD, USE_WIDGET always enables it, and any other type disables it. Without
			// a title, the face is enabled whatever the types are.
			if (UCLoginFaceType.DEFAULT.ordinal() == UIStyleConfig.loginFaceType
					.ordinal()) {
				SdkConfig.loginFaceEnabled = !(UCLoginFaceType.USE_STANDARD
						.ordinal() == UIStyleConfig.cpLoginFaceType.ordinal());
			} else if (UCLoginFaceType.USE_WIDGET.ordinal() == UIStyleConfig.loginFaceType
					.ordinal()) {
				SdkConfig.loginFaceEnabled = true;
			} else {
				SdkConfig.loginFaceEnabled = false;
			}
			
		}
		else{
			SdkConfig.loginFaceEnabled = true;
		}

		SdkConfig.defaultAccount = "";
		// The int is turned into text, so defaultUcid 123 gives "123"; when it is absent the field
		// stays "".
		if (data.containsKey("defaultUcid")) {
			SdkConfig.defaultAccount = data.getInt(
					"defaultUcid") + "";
		} else {
			SdkConfig.defaultAccount = "";
		}
		
		// 真正登录
		SdkLogger.logTimed("login",
				"enter", "");
		// Returns null; the outcome reaches the caller only through the wrapper listener.
		LoginFacade.login();
		return null;
	}

	/**
	 * 登出
	 */
	private Bundle logout() {
		// When not logged in, -11 is posted and no state is touched. Otherwise flags are cleared
		// first, then refresh and caches are stopped, and 0 is posted before LogoutCleaner.clean
		// runs.
		if (!SdkConfig.loggedIn) {
			SdkLogger.logWarnMessage(TAG, "logout",
					"在未成功登录的状态下调用 logout方法！");
			CallbackListeners.postSdkResultNow(
					-11, "没有进行登录，请在登录成功再调用logout功能！");
		} else {
			SdkConfig.loginExtra = "";
			SdkConfig.loggedIn = false;
			ChannelInfo.setLogoutFlag(true);
			LoginController
					.stopSidRefresh();

			ConfigCache.clear();

			LoginStateChecker.update("");

			MessageCenter.setEnabled(false);
			SessionCache.clear();
			
			CallbackListeners.postSdkResultNow(
					0, "退出登录");
			LogoutCleaner.clean();
	
		}
		return null;
	}

	@Override
	public Bundle call(Commands cmd, Bundle data, Activity activity,
			final UCCallbackListener<?> listener) {
		Bundle bundle = new Bundle();

		// The listener is cast unchecked to take a String message.
		if (!SdkConfig.initSuccess) {
			SdkLogger.logWarnMessage(TAG, "login",
					"尚未初始化，不能调用登录功能");
			if (listener != null) {
				((UCCallbackListener<String>) listener)
						.callback(
								-10,
								"尚未初始化，请初始化后再调用登录接口");
			}
			bundle.putInt("status",
					-10);
			return bundle;
		}

		switch (cmd) {
		case Login:
			bundle = login(data,
					(UCCallbackListener<String>) listener);
			break;
		case Logout:
			bundle = logout();
			break;
		// Commands other than Login and Logout return null.
		default:
			bundle = null;
			break;
		}
		return bundle;
	}

}
