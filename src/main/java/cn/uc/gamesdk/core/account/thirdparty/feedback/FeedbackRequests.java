/*
 * Builds and sends the two feedback API calls: listing past feedback and submitting new feedback.
 * Each carries the current session id from SdkConfig and the token from SougouLoginCtrl. Both
 * return the ApiResponse from ApiClient.request directly, and the form's submit handler invokes
 * submitFeedback on a worker thread.
 */
package cn.uc.gamesdk.core.account.thirdparty.feedback;

import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.request.params.FeedbackListParams;
import cn.uc.gamesdk.lib.request.params.FeedbackSubmitParams;

public class FeedbackRequests {
	private static final String logTag = "FeedbackCtrl";
	
	public static ApiResponse fetchFeedbackList(){
		//生成请求对象
		FeedbackListParams feedbackReq = new FeedbackListParams();
		feedbackReq.setSid(SdkConfig.sid);
		// The token is empty whenever SdkConfig.loggedIn is false, because getSessionToken resets
		// it.
		feedbackReq.setToken(SougouLoginCtrl.getSessionToken());
		SdkLogger.logDebug(logTag, "getFeedbackDataFromServer", "token :" + mask(feedbackReq.getToken()));

		return ApiClient.request(
				"ngaccount.sogouFeedbackList",
				feedbackReq, "core_4.3.1");
	}
	
	public static ApiResponse submitFeedback(String content, String contact){
		FeedbackSubmitParams postFeedbackReq =  new FeedbackSubmitParams();
		postFeedbackReq.setSid(SdkConfig.sid);
		postFeedbackReq.setToken(SougouLoginCtrl.getSessionToken());
		postFeedbackReq.setContact(contact);
		postFeedbackReq.setContent(content);
		
		SdkLogger.logDebug(logTag, "postFeedbackData2Server",
				"sid :" + mask(postFeedbackReq.getSid()) + " token :"  + mask(postFeedbackReq.getToken()) 
				+" contact :" + postFeedbackReq.getContact() + " content :" + postFeedbackReq.getContent() );
		
		return ApiClient.request(
				"ngaccount.sogouFeedbackSubmit",
				postFeedbackReq, "core_4.3.1");
	}
	
	//日志中隐藏会话凭据
	private static String mask(String value){
		// Null or empty values pass through unchanged, so logs still show a missing credential;
		// any other value, for example "abc123", becomes "***".
		return (value == null || value.length() == 0) ? value : "***";
	}
}
