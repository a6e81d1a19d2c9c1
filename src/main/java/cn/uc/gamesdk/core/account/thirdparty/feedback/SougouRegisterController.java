/*
 * Shows a two-page registration dialog: an input page (page ids 200 and 301) and a read-only
 * success page (204), and wires their buttons to register, cancel, agreement and enter-game
 * handlers. Opening an input page fetches a suggested name and password on a worker thread while a
 * loading dialog waits. A 2-second timer runs alongside the fetch, and they share the timer and
 * timerExpired fields. The fetched values reach the input fields only if the fetch succeeds before
 * the timer fires. Entering the game logs in and stores the token from the response.
 */
package cn.uc.gamesdk.core.account.thirdparty.feedback;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

import cn.uc.gamesdk.core.account.RegisterController;
import cn.uc.gamesdk.core.account.widget.controller.RegisterLayoutCtrl;
import cn.uc.gamesdk.core.account.widget.login.RegisterPanel;
import cn.uc.gamesdk.core.account.widget.config.RegisterLayoutConfig;
import cn.uc.gamesdk.lib.prefs.RemoteConfig;
import cn.uc.gamesdk.core.widget.shape.BaseDialogLayout;
import cn.uc.gamesdk.core.ui.LoadingDialog;
import cn.uc.gamesdk.debug.check.Preconditions;
import cn.uc.gamesdk.lib.common.Callback;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.log.EventTracker;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.AssetsProvider;
import cn.uc.gamesdk.lib.util.EnvUtil;
import cn.uc.network.NetworkUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SougouRegisterController extends RegisterLayoutCtrl {
	
	private static final String TAG="SougouRegistCtrl";
	/**
	 * Pending timeout timer, or null. Only startInputTimer creates it, and cancelRegister cancels
	 * and clears it.
	 */
	private Timer timer=null;
	/**
	 * Set by the timer task after 2 seconds. The fetch thread reads it to drop results that arrive
	 * late.
	 */
	private boolean timerExpired=false;
	
	public SougouRegisterController(Activity activity,
			Callback<Activity> closeCallback) {
		super(activity, closeCallback);
	}

	@Override
	protected int getLayoutType() {
		return 502;
	}    
	
	@Override
	public BaseDialogLayout createLayout(int pageId) {
		BaseDialogLayout registerLayout = null;
		SdkLogger.debug(TAG,"WidgetLayoutFactory",
				"生成搜狗注册界面");
		
		// Both 200 and 301 build the same input panel. Any other id fails the check, and null is
		// returned.
		switch (pageId) {
		case 200:
		case 301:
			// 填写昵称、密码界面
		    RegisterLayoutConfig inputLayout = loadRegisterPasswordConfig();
			
			RegisterPanel registerInputPanel = new RegisterPanel(activity, pageId,
					inputLayout);
			registerInputPanel.setSubmitClickListener(registerListener);
			registerInputPanel.setCancelListener(cancelListener);
			registerInputPanel.setLicenseClickListener(agreementListener2);
			registerLayout = registerInputPanel;
			break;
		case 204:
			// 注册成功界面
		    RegisterLayoutConfig panel = loadRegisterSuccessConfig();
			
			RegisterPanel registerSuccessPanel = new RegisterPanel(activity, pageId,
					panel);
			// A null key listener blocks typing and the cursor is hidden, so the success page
			// shows values that cannot be edited.
			registerSuccessPanel.getInputOne().getEditText().setKeyListener(null);
			registerSuccessPanel.getInputOne().getEditText().setCursorVisible(false);
			registerSuccessPanel.getInputTwo().getEditText().setKeyListener(null);
			registerSuccessPanel.getInputTwo().getEditText().setCursorVisible(false);
			
			registerSuccessPanel.setSubmitClickListener(enterGameListener);
			registerSuccessPanel.setCancelListener(cancelListener);
			registerLayout = registerSuccessPanel;
			break;
		default:
			Preconditions.check(false, "这里注释了代码");

			break;
		}
		return registerLayout;
	}
	
	/**
	 * 校验密码非空且长度为6~16位
	 * @param password 密码
	 * @return 验证是否通过
	 */
	@Override
	protected boolean validatePassword(String password) {
		//判空
		if(StringUtil.isEmpty(password)){
			AssetsProvider
			.showToast("密码不能为空");
			return false;
		}
		
		// The empty case was handled above, so this only checks length. A 5-character password
		// fails, while 6 or 16 characters pass.
		Pattern p = Pattern.compile("^.{6,16}$");
		Matcher m = p.matcher(password);
		if (!m.find()) {
			AssetsProvider
					.showToast("请输入6~16位密码");
			return false;
		} else {
			return true;
		}
	}
	
	@Override
	public synchronized boolean show() {
		// The base show runs first so that currentView holds the page being displayed. The result
		// is always true, whatever the base call returned.
		super.show();
		if (currentView != null) {
			int pageId = currentView.getLayoutType();
			// Only the input pages ask for a suggested account. The success page already shows its
			// values.
			if (pageId == 200 ||pageId==301) {
				requestSuggestedAccount();
			}
		}
		return true;
	}
	
	/**
	 * 校验账号长度为4~16位
	 * @param username 用户名
	 * @return 验证是否通过
	 */
	@Override
	protected boolean validateUsername(String username) {
		// For example, "abc" (3 characters) fails here, while "abcd" passes on to the base class
		// check.
		Pattern p = Pattern.compile("^.{4,16}$");
		Matcher m = p.matcher(username);
		if (!m.find()) {
			AssetsProvider
			.showToast("请输入4~16位账号");
			return false;	
		} else {
			return super.validateUsername(username);
		}
		
	}
	
	public void requestSuggestedAccount(){
		//	2、弹出提示窗
		LoadingDialog.show(SdkConfig.context);
		// The timer starts before the worker thread, so the 2-second limit covers the whole
		// request.
		startInputTimer();

		new Thread(new Runnable() {
			@Override
			public void run() {
				
				
				// Without a network nothing is requested, and the timer's task dismisses the
				// loading dialog.
				if(NetworkUtil.isNetworkAvailable(SdkConfig.context)){
					//	3、请求服务器推荐的用户名和密码
					ApiResponse tuijian = RegisterController.sogouRegisterSuggest();
					// A failed, null or late response is ignored, and the timer task is then what
					// dismisses the dialog.
					if(tuijian!=null&&tuijian.isSuccess()&&!timerExpired){
						//	接口成功且没有超时
						SdkLogger.debug(TAG,"showView", "推荐注册账号获取在倒计时内返回结果");
						
						// Stopping the timer here keeps it from later setting timerExpired or
						// dismissing the dialog again.
						cancelRegister();
						
						final JSONObject object=(JSONObject) tuijian.getData();
						LoadingDialog.cancelPending();
						// The dialog and views are touched on the UI handler because this code
						// runs on the worker thread.
						SdkConfig.UiHandler.post(new Runnable() {
								@Override
								public void run() {
									LoadingDialog.dismiss();
									// currentView is checked again when the runnable runs, because
									// the page may have changed since the request began.
									if(object!=null && currentView instanceof RegisterPanel){
										RegisterPanel rg=(RegisterPanel)currentView;
										rg.setInputTexts(object.optString("name",""),object.optString("password",""));
									}
								}});
					}
				}
			}
		}).start();
	
	}
	
	public void startInputTimer() {
		//	0、取消已有的计时器
		cancelRegister();
		
//		1、开启2s计时器
		timer=new Timer();
		
		// Runs once, 2000 ms after scheduling.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timerExpired=true;
				SdkLogger.debug(TAG,
						"startToInputTimer", "推荐注册账号获取倒计时结束");
				
				LoadingDialog.cancelPending();
				SdkConfig.UiHandler.post(new Runnable() {
					@Override
					public void run() {
						LoadingDialog.dismiss();
					}});
			}
		}, 2000);
	}
	
	/**
	 * Called from both the fetch thread and startInputTimer. It is synchronized on the controller,
	 * like show.
	 */
	public synchronized void cancelRegister(){
		
//		0、取消计时器
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
	}
	
	    private OnClickListener agreementListener2 = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            
            // The agreement URL comes from remote config. An empty value shows a toast and no
            // browser opens.
            String agreeText = RemoteConfig.getInstance().get("agreement");
            if (StringUtil.isEmpty(agreeText)) {
                AssetsProvider.showToast("网址为空");
                return;
            }
            // 跳转
            EnvUtil.openBrowser(activity, agreeText);
        }
    };
	
    private OnClickListener registerListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // ---事件点打点---->>>>>>>>>
            EventTracker.track("LW_REGISTER_B");
            SdkLogger.debug(TAG,
                    "_completeRegisterListener", "开始注册搜狗账号");
            // <<<<<<<<------------注册----
            completeRegister(false,new Callback<ApiResponse>() {

                @Override
                public void callback(Integer what, ApiResponse obj) {
                    
                }});
        }
    };
    
    protected OnClickListener enterGameListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            login(new Callback<ApiResponse>() {
                @Override
                public void callback(Integer what, ApiResponse response) {
                    // Only code 1 is handled: the data is read as a JSON object, and its token is
                    // stored. Other codes are ignored.
                    switch (response.getCode()) {
                        case 1:
                            SdkLogger.debug(TAG,
                                "enterGameListener", "获取搜狗渠道token");
                            JSONObject obj = (JSONObject) response.getData();
                            try {
                                // getString throws when "token" is absent, and the catch below
                                // then logs the error instead of storing a token.
                                SougouLoginCtrl.setSessionToken(obj.getString("token"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                SdkLogger.error(TAG, "enterGameListener", "获取json数据异常", 
                                        e.getMessage(), e, 62, "core_4.3.1");
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    };
}
