/*
 * Shows the feedback form as a full-screen application window over an activity and wires its
 * buttons to dismissal, the record screen and submission. A single FeedBackLayout is kept in a
 * static field and reused while show is called with the same activity; a different activity gets a
 * new instance with fresh listeners. Showing requires a session id in SdkConfig; without one,
 * login is started instead. SdkConfig.feedbackShowing is set true on show and false on dismiss.
 * Submission runs the network request on a new thread and posts all UI work back through
 * SdkConfig.UiHandler.
 */
package cn.uc.gamesdk.core.account.thirdparty.feedback;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import cn.uc.gamesdk.core.account.LoginFacade;
import cn.uc.gamesdk.core.ui.LoadingDialog;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.util.AssetsProvider;
import cn.uc.network.NetworkUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;

public class FeedBackLayoutCtrl {
	private static final String logTag = "FeedBackLayoutCtrl";
	private static FeedBackLayout layout = null;
	
	/**
	 * Clears the flag at once but removes the view through the UI handler, so this can be called
	 * from any thread; if no layout was ever built, only the flag changes.
	 */
	public static void dismiss(){
		SdkConfig.feedbackShowing=false;
		if (null != layout) {
			SdkConfig.UiHandler.post(new Runnable() {
				
				@Override
				public void run() {
					layout.dismiss();
				}
			});
		}
	}
	
	public static void show(final Activity activity){
		if (StringUtil.isEmpty(SdkConfig.sid)) {
			//未登录
			LoginFacade.login();
		} else {
			SdkConfig.feedbackShowing=true;
			// The layout is rebuilt when its context is not this activity. For example: a first
			// show on activity A builds it, a second show on A reuses it, and a show on B builds a
			// new one whose listeners capture B.
			if (null == layout || layout.getContext() != activity) {
				layout = new FeedBackLayout(activity);
				layout.setBackListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Clears the inputs before dismissing; the layout's own dismiss clears
						// them again after removal.
						layout.clearInputs();
						FeedBackLayoutCtrl.dismiss();
					}
				});
				
				layout.setRecordListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Opens the record screen for the same activity and leaves the form in
						// place.
						FeedBackRecordCtrl.show(activity);
					}
				});
				
				layout.setSubmitListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						final String contact = layout.getContactText();
						final String content = layout.getQuestionText();
						SdkLogger.logDebug(logTag, "initFeedBackLayout", "联系方式：" + contact + " 反馈内容： " + content);
						
						// Only the question is required: an empty or whitespace-only question
						// shows a toast and stops. The contact field may be empty.
						if (StringUtil.isEmpty(content)) {
							AssetsProvider.showToast("问题反馈不能为空！");
							return;
						}
						
						//检查是否有网络连接
	                    if (!NetworkUtil.isNetworkAvailable(activity)) {
	                        AssetsProvider.showToast("没有网络，请先设置网络服务！");
	                        return;
	                    }
	                    //有网络则显示等待窗口
	                    LoadingDialog.show(SdkConfig.context);
	                    //在后台线程提交反馈
	                    new Thread(new Runnable() {

	                        @Override
	                        public void run() {
	                        	// Blocking call on this worker thread; every UI reaction to its
	                        	// response is posted to the UI handler.
	                        	final ApiResponse response = FeedbackRequests.submitFeedback(content, contact);
	                        	if (response.isSuccess()) {
	            					// On success, the UI thread closes and releases the loading
	            					// dialog, shows a toast, clears the inputs and dismisses the
	            					// form.
	            					SdkConfig.UiHandler.post(new Runnable() {
	            						
	            						@Override
	            						public void run() {
	            							//关闭loading
	                                        LoadingDialog.dismiss();
	                                        LoadingDialog.release();
	                                        //展示反馈成功
	                        				AssetsProvider.showToast("问题反馈成功！");
	                        				//清空输入
	                        				layout.clearInputs();
	                        				//关闭layout
	                        				FeedBackLayoutCtrl.dismiss();
	            						}
	            					});
								} else {
		                        	//提交失败处理
		                            SdkLogger.logDebug(logTag, "initFeedBackLayout", "code :" + response.getCode());
		                            // On failure, a toast appears only when the server sent a
		                            // non-empty message; the form stays open with its inputs kept.
		                            SdkConfig.UiHandler.post(new Runnable() {

		                                @Override
		                                public void run() {
		                                	if (StringUtil.isNotEmpty(response.getMessage())) {
		                                		//提示错误原因
												AssetsProvider.showToast(response.getMessage());
		                                	}
		                                	//关闭loading
		                                    LoadingDialog.dismiss();
		                                    LoadingDialog.release();
		                                }
		                            });
								}
	                        }
	                    }).start();
					}
				});
			}
			
			// Runs on both the new-layout and reused paths, so every show adds the layout to the
			// activity's window.
			addLayoutToWindow(activity);
		}
	}
	
	/**
	 * Anchored top-left with MATCH_PARENT width and height so the form covers the activity window;
	 * the translucent pixel format lets the window support transparency.
	 */
	private static void addLayoutToWindow(Activity activity){
		//生成Layout的Params,并设置属性
    	WindowManager windowManager = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
    	WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    	layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		windowManager.addView(layout, layoutParams);
	}

}
