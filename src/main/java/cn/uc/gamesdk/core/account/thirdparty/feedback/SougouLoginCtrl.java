/*
 * A login controller extending UCLoginLayoutController that supplies its own login layout for
 * widget type 300, with register, login and forgot-password handlers. It also captures a session
 * token from successful login responses. The token lives in a static field that FeedbackRequests
 * reads, and getSessionToken returns an empty string whenever SdkConfig.loggedIn is false. The
 * login button runs performLogin with operation code 502 and routes the result to onLoginResponse.
 * That method stores the token only for response code 1. Other widget types are built by the
 * superclass.
 */
package cn.uc.gamesdk.core.account.thirdparty.feedback;

import android.app.Activity;
import android.view.View;

import cn.uc.gamesdk.core.account.widget.LoginWidgetManager;
import cn.uc.gamesdk.core.account.widget.config.UCLoginLayoutConfig;
import cn.uc.gamesdk.core.account.widget.controller.AbsLoginWidgetCtrl;
import cn.uc.gamesdk.core.account.widget.controller.LoginResponseListener;
import cn.uc.gamesdk.core.account.widget.controller.RegisterLayoutCtrl;
import cn.uc.gamesdk.core.account.widget.controller.UCLoginLayoutController;
import cn.uc.gamesdk.core.account.widget.login.LoginLayout;
import cn.uc.gamesdk.core.captcha.CaptchaScene;
import cn.uc.gamesdk.lib.prefs.RemoteConfig;
import cn.uc.gamesdk.core.widget.shape.BaseDialogLayout;
import cn.uc.gamesdk.lib.common.Callback;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.log.EventTracker;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.util.AssetsProvider;
import cn.uc.gamesdk.lib.util.EnvUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SougouLoginCtrl extends UCLoginLayoutController	implements LoginResponseListener{
	private static final String logTag = "SougouLoginCtrl";
	
	/**
	 * Starts empty and changes through setSessionToken, which onLoginResponse calls after a
	 * successful login.
	 */
	private static String sessionToken = "";

	public SougouLoginCtrl(Activity activity, Callback<Activity> callback) {
		super(activity, callback);
	}
	
	public static String getSessionToken(){
		// Reset on read: after logout the old token is wiped here and stays empty until
		// setSessionToken is called again.
		if(!SdkConfig.loggedIn ){
			sessionToken = "";
		}
		return sessionToken;
	}
	
	public static void setSessionToken(String token){
		sessionToken = token;
	}
	
	@Override
	public BaseDialogLayout createView(int widgetType) {
		SdkLogger.logDebug(logTag, "WidgetLayoutFactory", "生成搜狗登录界面");
		BaseDialogLayout layout = null;

		switch (widgetType) {
    	// Only type 300 gets this layout. Its config comes from the inherited createLoginConfig,
    	// and the three listener fields below are attached.
    	case 300:
    		UCLoginLayoutConfig loginConfig = createLoginConfig();
    		LoginLayout loginLayout = new LoginLayout(activity, widgetType, loginConfig);
            loginLayout.setRegisterClickListener(registerListener);
    		loginLayout.setLoginClickListener(loginListener);
            loginLayout.setPasswordClickListener(forgetPwdListener);
    		layout = loginLayout;
    		break;
    	default:
    		layout = super.createView(widgetType);
    		break;
    	}
		return layout;
	}
	
    //注册点击监听器
    protected View.OnClickListener registerListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			EventTracker.track("LW_TO_REGISTER_LAYOUT_B");
			view.setClickable(false);
			SdkLogger.logStatNoUpload("lw.uc.register.page.b", "", "");
			// Switching happens only while a view is showing. The current view is hidden and
			// widget 301 is fetched. If that widget is a RegisterLayoutCtrl, it gets the refresh
			// callback, is shown, and is refreshed in a later handler turn after show.
			if (null != currentView) {
				hideView();
				AbsLoginWidgetCtrl absWidget = LoginWidgetManager.getWidget(301, activity);
				if (absWidget instanceof RegisterLayoutCtrl) {
					final RegisterLayoutCtrl widget = (RegisterLayoutCtrl)absWidget;
					widget.setResultCallback(refreshCallback);
					widget.show();
					handler.post(new Runnable() {
						@Override
						public void run() {
							widget.refreshWidget();
						}
					});
				}
			}
			view.setClickable(true);
		}
	};
	
	//普通登录按钮监听器
    protected View.OnClickListener loginListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        	// 502 matches getOperateType. The callback method forwards to onResult, which hands
        	// the response to onLoginResponse.
        	performLogin(502,
					new Callback<ApiResponse>() {

						public void onResult(Integer widgetType,
								ApiResponse resultObj) {
							onLoginResponse(resultObj);
						}

						@Override
						public void callback(Integer widgetType,
								ApiResponse resultObj) {
							onResult(widgetType, resultObj);
						}
					});
        }
    };
    
    @Override
	protected boolean isPasswordValid(String password) {
		// Rejects only an empty password, with a toast; any non-empty value passes, with no length
		// or character rules.
		boolean isSuccess = true;
		if (StringUtil.isEmpty(password)) {
			AssetsProvider.showToast("请输入密码");
			isSuccess = false;
		}
		
		return isSuccess;
	}
    
    //忘记密码按钮
    protected View.OnClickListener forgetPwdListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
        	// The forgot-password address comes from remote config; when it is absent or empty, a
        	// toast is shown instead of opening it.
        	String url = RemoteConfig.getInstance().get("forget_pwd");
        	if (StringUtil.isEmpty(url)) {
				AssetsProvider.showToast("网址为空");
			} else {
				EnvUtil.openUrl(activity, url);
			}
        }
    };

	@Override
	public void onLoginResponse(ApiResponse response) {
		switch (response.getCode()) {
        case 1:
        	// Code 1 is the only case handled: the data is cast to JSONObject and its token string
        	// stored. A missing token key raises JSONException, which is logged and leaves the
        	// earlier token in place.
        	JSONObject jsonObj = (JSONObject) response.getData();
        	try {
        		SougouLoginCtrl.setSessionToken(jsonObj.getString("token"));
			} catch (JSONException e) {
				SdkLogger.logErrorDetail(logTag, "_enterGameListener", "获取json数据异常", e.getMessage(), e, 62, "core_4.3.1");
			}
            break;
		default:
			break;
		}
	}

	/**
	 * Same 502 code that the login button passes to performLogin.
	 */
	protected int getOperateType() {
		return 502;
	}

	@Override
	protected CaptchaScene getCaptchaScene() {
		return CaptchaScene.Sogoulogin;
	}
}
