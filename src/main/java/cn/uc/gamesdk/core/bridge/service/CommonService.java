/*
 * Answers named actions sent from H5 pages in the SDK's web views by calling native handlers, and
 * each handler returns a ServiceResult built by ServiceResultConverter. execute matches the action
 * string against the constants in a fixed chain and falls back to an action-not-found result.
 * isSynch marks sign, verifySign, down9Game and parseDomain as not synchronous. Handlers mostly
 * read static SdkConfig state and the ctx and webView fields. Page parameters live in the static
 * pageParamsMap, so every instance shares them until clearPageParams runs.
 */
package cn.uc.gamesdk.core.bridge.service;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.ClipboardManager;

import cn.uc.gamesdk.core.bridge.api.Service;
import cn.uc.gamesdk.core.bridge.api.ServiceResult;
import cn.uc.gamesdk.core.bridge.service.ctrl.SignCtrl;
import cn.uc.gamesdk.core.message.BubbleMessageStore;
import cn.uc.gamesdk.core.business.manager.ConfigManager;
import cn.uc.gamesdk.core.stat.step.CallStepReporter;
import cn.uc.gamesdk.core.ninegame.NineGameDefaults;
import cn.uc.gamesdk.core.ninegame.NineGameDownloader;
import cn.uc.gamesdk.core.ninegame.NineGameInstaller;
import cn.uc.gamesdk.core.ninegame.NineGameJumper;
import cn.uc.gamesdk.core.store.LocalStore;
import cn.uc.gamesdk.core.common.UIStyleConfig;
import cn.uc.gamesdk.core.webview.FloatBaseView;
import cn.uc.gamesdk.core.ui.LoadingDialog;
import cn.uc.gamesdk.lib.common.Callback;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.channel.ChannelInfo;
import cn.uc.gamesdk.lib.collection.ClientConfig;
import cn.uc.gamesdk.lib.consts.CommonConst;
import cn.uc.gamesdk.lib.consts.UCUIStyle;
import cn.uc.gamesdk.lib.cache.AccountCache;
import cn.uc.gamesdk.lib.db.record.EventRecordStore;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.api.domain.DomainResolver;
import cn.uc.gamesdk.lib.network.dns.DomainResponse;
import cn.uc.gamesdk.lib.network.param.DeviceExtraInfo;
import cn.uc.gamesdk.lib.storage.model.AccountRecord;
import cn.uc.gamesdk.lib.util.AssetsProvider;
import cn.uc.network.NetworkUtil;
import cn.uc.gamesdk.lib.util.PermissionUtil;
import cn.uc.gamesdk.lib.util.display.DimenUtil;
import cn.uc.gamesdk.lib.util.net.ApnUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonService extends Service {
	private static final String TAG = "CommonService";
	
	/**
	 * Each constant is the exact action string a page must send, case included, so the show action
	 * is "showloadingIndicator" with a lowercase l while the hide action is
	 * "hideLoadingIndicator".
	 */
	private static final String GET_SDK_INFO = "getSdkInfo";
	private static final String GET_GAME_INFO = "getGameInfo";

	private static final String GET_CURR_USER = "getCurrUser";
	private static final String GET_PHONE_INFO = "getPhoneInfo";
	private static final String GET_NETWORK_INFO = "getNetworkInfo";
	
	private static final String SET_PAGE_PARAMS = "setPageParams";
	private static final String GET_PAGE_PARAMS = "getPageParams";
	private static final String CLEAR_PAGE_PARAMS = "clearPageParams";
	
	private static final String TOAST = "toast";
	private static final String SHOW_LOADING_INDICATOR = "showloadingIndicator";
	private static final String HIDE_LOADING_INDICATOR = "hideLoadingIndicator";

	private static final String STAT = "stat";
	private static final String SIGN = "sign";
	private static final String VERIFY_SIGN = "verifySign";
	private static final String SET_NATIVE_UI_STYLE = "setNativeUIStyle";
	private static final String GET_NATIVE_SOURCE_PAGE_INFO = "getNativeSourcePageInfo";
	
	private static final String JUMP_TO_NATIVE_PAGE = "jumpToNativePage";
	private static final String JUMP_TO_SDK_PAGE = "jumpToSdkPage";
	private static final String SET_WEB_VIEW = "setWebView";
	private static final String GET_CLIENT_CONFIG = "getClientConfig";
	private static final String GET_FEATURE_SWITCH = "getFeatureSwitch";
	private static final String JUMP_TO_SDK_PAGE_WITH_HASH_AND_PARAMS = "jumpToSdkPageWithHashAndParams";
	private static final String IS_GUEST = "isGuest";
	private static final String SET_CLIP_TEXT = "setClipText";
	private static final String GET_APP_INSTALL_STATE = "getAppInstallState";
	private static final String GET_4399_ARGS = "get4399Args";
	
	private static final String SUBMIT_EVENT = "submitEvent";
	private static final String GET_MSG = "getMsg";
	private static final String SET_MSG_READ = "setMsgRead";
	private static final String JUMP_TO_SDK_DOWNLOAD_NINE_GAME = "jumpToSdkDownLoadNineGame";
	private static final String DOWN_9_GAME = "down9Game";
	private static final String PARSE_DOMAIN = "parseDomain";
	
	
	/**
	 * Static, so a value stored by one page stays readable by any other page until clearPageParams
	 * empties it. A repeated key overwrites the earlier value.
	 */
	public static HashMap<String, Object> pageParamsMap = new HashMap<String, Object>();
	/**
	 * Only read in this class, by getNativeSourcePageInfo. While it is null that action returns a
	 * wrapped success carrying null.
	 */
	public static JSONObject currentNativeSourcePageInfo = null;
	
	/**
	 * Reports {"isInstalled": true|false} for the given packageName. A missing packageName or null
	 * parameters gives "params error". The lookup passes GET_UNINSTALLED_PACKAGES, so the platform
	 * can also match a package that was removed but kept its data.
	 */
	private ServiceResult getAppInstallState(JSONObject parameters){
		ServiceResult serviceResult = null;
		JSONObject resultJsonObject = new JSONObject();
		if(parameters != null && parameters.has("packageName")){
			try {
				String packageName = parameters.getString("packageName");
				boolean guess = false;
				// NameNotFoundException is the ordinary "not found" outcome, so it is swallowed
				// and guess stays false instead of turning into an error result.
				try{
				ApplicationInfo applicationInfo = SdkConfig.context.getPackageManager()
						.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
					if(applicationInfo != null){
						guess = true;
					}
				}catch(PackageManager.NameNotFoundException e){
					
				}
				resultJsonObject.put("isInstalled", guess);
                serviceResult = ServiceResultConverter.toWrapSuccessResult(resultJsonObject);
			} catch (JSONException e) {
				return ServiceResultConverter.toErrorResult("getAppInstallState", e);
			}
		}else {
			serviceResult = ServiceResultConverter.toErrorResult("params error");
		}
		return serviceResult;
	}
	
	/**
	 * Builds a query string from the getParams array of {key, value} objects and opens uiBusiness
	 * at hash. Values are URL-encoded and keys are not. An entry missing either field is skipped,
	 * and an entry that fails to parse is printed and skipped. Example: [{"key":"a","value":"x
	 * y"},{"key":"b","value":"1"}] becomes "a=x+y&b=1".
	 */
	private ServiceResult jumpToSdkPageWithHashAndGetParams(JSONObject parameters) {
		SdkLogger.dumpPageStats();
		String uiBusiness = parameters.optString("uiBusiness", null);
		String hash = parameters.optString("hash", null);
		JSONArray array = parameters.optJSONArray("getParams");
		String fieldStr = "";
		if(array!=null){
			for(int i=0; i<array.length(); i++){
				try {
					JSONObject obj = array.getJSONObject(i);
					if(obj.has("key") && obj.has("value")){
						String str = obj.getString("key")+"="+URLEncoder.encode(obj.getString("value"))+"&";
						fieldStr += str;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Drops the trailing '&' that the loop adds after each pair. If no entry qualified,
			// fieldStr stays "" and is passed as is.
			if(fieldStr.length() > 0){
				fieldStr = fieldStr.substring(0, fieldStr.length()-1);
			}
		}
		
		// uiBusiness and hash are null when absent, and they are forwarded unchanged.
		LocalStore.openPageWithHash(uiBusiness, hash, fieldStr);
		return ServiceResultConverter.toWrapSuccessResult(null);
	}
	
	/**
	 * Ignores parameters and reports the static SdkConfig.isGuest flag as {"isGuest": ...}.
	 */
	private ServiceResult isGuest(JSONObject parameters){
		JSONObject returnData = new JSONObject();
		try {
			returnData.put("isGuest", SdkConfig.isGuest);

		} catch (Exception e) {
			e.printStackTrace();
			return ServiceResultConverter.toErrorResult("isGuest",e);
		}
		return ServiceResultConverter.toWrapSuccessResult(returnData);
	}
	
	/**
	 * Below API 11 only android.text.ClipboardManager exists, so the old setText path is used
	 * there. Newer versions get a plain-text ClipData labelled "ucgamesdk". The lint suppression
	 * covers the newer classes, which the version check guards.
	 */
	@SuppressLint("NewApi")
	private ServiceResult setClipText(JSONObject parameters){
		ServiceResult serviceResult = null;
		try {
			if(parameters!=null&&parameters.has("content")){
				String content = parameters.getString("content");
				if(Build.VERSION.SDK_INT < 11) {
					ClipboardManager clip = (ClipboardManager)SdkConfig.context.getSystemService(Context.CLIPBOARD_SERVICE);
					clip.setText(content);
				} else {
					android.content.ClipboardManager clip = (android.content.ClipboardManager) SdkConfig.context.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clipData = ClipData.newPlainText("ucgamesdk", content);
					clip.setPrimaryClip(clipData);
				}
				
				serviceResult = ServiceResultConverter.toWrapSuccessResult(null);
			}else{
				serviceResult = ServiceResultConverter.toErrorResult("param error");
			}
		} catch (JSONException e) {
			return ServiceResultConverter.toErrorResult("param error",e);
		}
		return serviceResult;
	}
	
	/**
	 * Passes ClientConfig.getConfig() straight through as the wrapped payload.
	 */
	private ServiceResult getClientConfig(){
		return ServiceResultConverter.toWrapSuccessResult(ClientConfig.getConfig());
	}
	
	
	
	/**
	 * Reports the pay-history and user-change switches from the game parameters, plus the channel
	 * auto-login flag. Only a JSONException is turned into an error result here.
	 */
	private ServiceResult getFeatureSwitch(){
		JSONObject returnData = new JSONObject();
		try {
			returnData.put("enablePayHistory", SdkConfig.gameParams.getFeatureSwitch().isEnablePayHistory());
			returnData.put("enableUserChange", SdkConfig.gameParams.getFeatureSwitch().isEnableUserChange());
			boolean isAutoLogin = ChannelInfo.isAutoLogin();
			returnData.put("isAutoLogin", isAutoLogin);
		} catch (JSONException e) {
			e.printStackTrace();
			return ServiceResultConverter.toErrorResult("getFeatureSwitch",e);
		}
		
		return ServiceResultConverter.toWrapSuccessResult(returnData);
	}
	
	/**
	 * Only the "ua" key is honoured: it replaces the user agent of this service's webView. Without
	 * it nothing changes and success is still returned.
	 */
	private ServiceResult setWebView(JSONObject parameters){
		if(parameters.has("ua")){
			String ua = parameters.optString("ua");
			webView.getSettings().setUserAgentString(ua);
			SdkLogger.logDebug(TAG, "setWebView", "ua = " + ua);
		}
		return ServiceResultConverter.toWrapSuccessResult(null);
	} 

	/**
	 * The two security-related businesses go through openSecurityPage with an empty first
	 * argument. Any other value, including null when uiBusiness is absent, goes to openPage.
	 */
	private ServiceResult jumpToSdkPage(JSONObject parameters){
		SdkLogger.dumpPageStats();
		String uiBusiness = parameters.optString("uiBusiness", null);
		if("updatePassword".equals(uiBusiness) 
				|| "accountSecurityMode".equals(uiBusiness)){
			LocalStore.openSecurityPage("", uiBusiness);
		} else {
			LocalStore.openPage(uiBusiness);
		}
		return ServiceResultConverter.toWrapSuccessResult(null);
	}
	
	/**
	 * Null parameters give an error result. Otherwise NineGameJumper handles the whole jump, and
	 * success is returned as soon as jump() returns.
	 */
	private ServiceResult jumpToSdkDownLoadNineGame(JSONObject parameters) {
		ServiceResult serviceResult = null;
		if(parameters == null){
			SdkLogger.logWarnMessage(TAG, "jumpToSdkDownLoadNineGame", "接口参数为空");
			serviceResult = ServiceResultConverter.toErrorResult("参数无效");
		} else {
			new NineGameJumper(parameters).jump();
			serviceResult = ServiceResultConverter.toWrapSuccessResult(null);
		}
		return serviceResult;
	}

	/**
	 * pageId is read with optInt, so a missing or non-numeric value opens page 0.
	 */
	private ServiceResult jumpToNativePage(JSONObject parameters){
		SdkLogger.dumpPageStats();
		int uiBusiness = parameters.optInt("pageId");
		String sourcePageBusiness = parameters.optString("uiBusiness", null);
		LocalStore.openNativePage(uiBusiness,sourcePageBusiness);
		return ServiceResultConverter.toWrapSuccessResult(null);
		
	}

	/**
	 * The login widget style takes precedence. Otherwise the style is "simple" only when
	 * UIStyleConfig.uiStyle has the same ordinal as UCUIStyle.SIMPLE, and every other style is
	 * "standard". Any exception, not just a JSON one, becomes an error result.
	 */
	private ServiceResult getSdkInfo(){
		JSONObject data = new JSONObject();
		try {
			if(SdkConfig.loginWidgetStyle){
				data.put("uiStyle", "loginwidget");
			}else{
				if(UIStyleConfig.uiStyle.ordinal()==UCUIStyle.SIMPLE.ordinal()){
					data.put("uiStyle", "simple");
				}
				else{
					data.put("uiStyle", "standard");
				}
			}
			
			data.put("ve", CommonConst.CLIENT_PARAM_KEY_VE);
			data.put("os", "android");
			data.put("fr", CommonConst.CLIENT_PARAM_KEY_FR);
			data.put("ex", DeviceExtraInfo.getExtra(false));
			data.put("si", ChannelInfo.getSi());
			// Build.VERSION.SDK is the API level as a string, so pages receive e.g. "19" rather
			// than a number.
			data.put("androidSdkVer", Build.VERSION.SDK);
			data.put("model", Build.MODEL);
			// Screen size is written under both the hyphenated and camelCase keys, so pages
			// reading either form get the same values.
			data.put("res-x", DimenUtil.getScreenWidth());
			data.put("res-y", DimenUtil.getScreenHeight());
			data.put("resX", DimenUtil.getScreenWidth());
			data.put("resY", DimenUtil.getScreenHeight());
		} catch (Exception e) {
			return ServiceResultConverter.toErrorResult("getSdkInfo",e);
		}

		return ServiceResultConverter.toWrapSuccessResult(data);
	}
	
	/**
	 * Copies the game and server identity from SdkConfig.gameParams plus channel and display
	 * fields, with no checks on their values.
	 */
	private ServiceResult getGameInfo(){
		JSONObject data = new JSONObject();
		try {
			data.put("gameId", SdkConfig.gameParams.getGameId());
			data.put("cpId", SdkConfig.gameParams.getCpId());
			data.put("serverId", SdkConfig.gameParams.getServerId());
			data.put("serverName", SdkConfig.gameParams.getServerName());
			data.put("channelId", SdkConfig.channelId);
			data.put("gameAccountTitle", SdkConfig.gameAccountTitle);
			data.put("resFlag", SdkConfig.resFlag);
		} catch (JSONException e) {
			return ServiceResultConverter.toErrorResult("getGameInfo",e);
		}

		return ServiceResultConverter.toWrapSuccessResult(data);
	}
	
	
	/**
	 * Reports the session fields held in SdkConfig. accountType is "" while no current account is
	 * set; otherwise it is the last account type that ChannelInfo records.
	 */
	private ServiceResult getCurrUser(){
		JSONObject data = new JSONObject();
		try {
			data.put("sid", SdkConfig.sid);
			data.put("ucid", SdkConfig.ucid);
			data.put("account", SdkConfig.account);
			data.put("gameName", SdkConfig.gameName);
			data.put("isDebug", SdkConfig.debugMode);
			data.put("nickname",SdkConfig.nickname);
			data.put("isRandomPassword",SdkConfig.isRandomPassword);
			data.put("randomPassword",SdkConfig.randomPassword);
			data.put("accountType", StringUtil.isEmpty(SdkConfig.currentAccount) ? "" : ChannelInfo.getLastAccountType());
		} catch (JSONException e) {
			return ServiceResultConverter.toErrorResult("getCurrUser",e);
		}

		return ServiceResultConverter.toWrapSuccessResult(data);
	}
	
	/**
	 * The three device values are fetched before the try block, so only a failure while putting
	 * them into the JSON produces an error result here.
	 */
	private ServiceResult getPhoneInfo(){
		JSONObject data = new JSONObject();
		String phoneNumber = NetworkUtil.getPhoneNumber(AssetsProvider.getContext());
		String imsi = NetworkUtil.getImsi(AssetsProvider.getContext());
		String imei = NetworkUtil.getImei(AssetsProvider.getContext());
		try {
			data.put("mobileNumber", phoneNumber);
			data.put("imei", imei);
			data.put("imsi", imsi);
		} catch (JSONException e) {
			return ServiceResultConverter.toErrorResult("getPhoneInfo",e);
		}

		return ServiceResultConverter.toWrapSuccessResult(data);
	}
	
	
	/**
	 * Resolves the domains in "dms" through DomainResolver and returns {"ips": ...}. An empty dms
	 * gives an error result. listener.getResult() is read right after resolve returns, so success
	 * needs both a true return value and a callback that already stored a non-empty response. A
	 * callback that arrives later is never seen by this call.
	 */
	private ServiceResult requestParseDomain(JSONObject parameters, final String callbackName){
		final String dms = parameters.optString("dms", null);
		ServiceResult sr ;
		if(StringUtil.isEmpty(dms)){
			SdkLogger.logDebug(TAG, "requestParseDomain", "无效参数 : " + parameters);
			sr = ServiceResultConverter.toErrorResult("参数有误");
		}else{
			TenraiListener listener = new TenraiListener();
			final boolean flag = DomainResolver.resolve(dms, listener);
			if(	flag && !StringUtil.isEmpty(listener.getResult())){
				JSONObject result = new JSONObject();
				try {
					result.put("ips", listener.getResult());
				} catch (JSONException e) {
					e.printStackTrace();
					sr = ServiceResultConverter.toErrorResult("发生未知错误");
					return sr;
				}
				sr = ServiceResultConverter.toWrapSuccessResult(result);
			}else{
				SdkLogger.logWarnMessage(TAG, "requestParseDomain", "天雷解析支付域名失败 : " + dms);
				sr = ServiceResultConverter.toErrorResult("域名解析失败");
			}
		}
		return sr;
	}
	
	/**
	 * Collects one DomainResolver callback. On success it keeps the raw response string; on
	 * failure it leaves result null, and requestParseDomain treats null as a failed resolution.
	 */
	class TenraiListener implements Callback<DomainResponse>{

		private String result; 
		
		@Override
		public void callback(Integer code, DomainResponse result) {
			if(result.isSuccess()){
				String address = result.getAddress();
				this.result = result.getResponse();
				SdkLogger.logDebug("PayService", "TenraiListener", "天雷返回address : " 
						+ address + ", response:" + this.result);
			} else {
				SdkLogger.logDebug("PayService", "TenraiListener", "天雷返回faild");
			}
		}
		
		public String getResult(){
			return result;
		}
	}
	
	
	/**
	 * Reports the APN type for the context that ctx supplies.
	 */
	private ServiceResult getNetworkInfo(){
		JSONObject data = new JSONObject();
		try {
			data.put("apnType", ApnUtil.getApnType(ctx.getContext()));
		} catch (JSONException e) {
			e.printStackTrace();
			return ServiceResultConverter.toErrorResult("getNetworkInfo",e);
		}

		return ServiceResultConverter.toWrapSuccessResult(data);
	}
	
	/**
	 * Stores any JSON value, including nested objects, under key. A missing "value" stores null,
	 * and a missing "key" is rejected.
	 */
	private ServiceResult setPageParams( JSONObject jData ){
		String key = jData.optString( "key" , null );
		Object value = jData.opt( "value" );
		ServiceResult sr ;
		if( key == null ){
			sr = ServiceResultConverter.toErrorResult( "key值不能为空" );
		}else{
			pageParamsMap.put(key, value);
			sr = ServiceResultConverter.toWrapSuccessResult(null);
		}
		return  sr;
	}
	/**
	 * A key that was never set, or was set to null, still gives a success result carrying null, so
	 * pages cannot tell the two apart.
	 */
	private ServiceResult getPageParams( JSONObject jData ){
		String key = jData.optString( "key" , null );
		ServiceResult sr ;
		if( key == null ){
			sr = ServiceResultConverter.toErrorResult( "key值不能为空" );
		}else{
			Object o = pageParamsMap.get(key);
			sr = ServiceResultConverter.toWrapSuccessResult( o );
		}
		return  sr;
	}
	private ServiceResult clearPageParams(){
		pageParamsMap.clear();
		return ServiceResultConverter.toWrapSuccessResult(null);
	}
	
	/**
	 * A missing "msg" falls back to the empty string, so an empty toast is shown rather than an
	 * error returned.
	 */
	private ServiceResult toast( JSONObject jData ){
		String msg = jData.optString( "msg" );
		AssetsProvider.showToast( msg );
		return ServiceResultConverter.toWrapSuccessResult(null);
	}
	
	private ServiceResult showLoadingIndicator(){
		SdkLogger.logDebug(TAG, "showLoadingIndicator", "H5  call showLoadingIndicator");
		LoadingDialog.show(SdkConfig.context);
		return ServiceResultConverter.toWrapSuccessResult(null);
	}
	
	/**
	 * Hides whatever LoadingDialog is showing. The isShowing() result is not used, and success is
	 * returned either way.
	 */
	private ServiceResult hideLoadingIndicator(){
		SdkLogger.logDebug(TAG, "hideLoadingIndicator", "H5  call hideLoadingIndicator");
		LoadingDialog.isShowing();
		LoadingDialog.hide();
		return ServiceResultConverter.toWrapSuccessResult(null);
	}
	
	/**
	 * Splits "business" on '|' (escaped because split takes a regex), so "a|b" queries ["a","b"].
	 * The comma-separated list read from config key "5" and the number 4 go to
	 * EventRecordStore.query alongside it. An empty business returns success with null data.
	 */
	private  ServiceResult getMsg(JSONObject parameters){
		String business=parameters.optString("business");
		EventRecordStore eventRecordStore=AccountCache.getEventRecordStore();
		if(StringUtil.isNotEmpty(business)){
			String[] array=business.split("\\|");
			String value=ConfigManager.getInstance().getValue("5");
			String[] arrayValue=StringUtil.split(value,",");
			return ServiceResultConverter.toWrapSuccessResult(eventRecordStore.query(array,arrayValue,4));
		}
		return ServiceResultConverter.toWrapSuccessResult(null);
	}
	/**
	 * Returns success at once. Marking the businesses read and broadcasting happen on a new
	 * thread, so a page that queries right after may still see the old state.
	 */
	private  ServiceResult setMsgRead(JSONObject parameters){

		final String business=parameters.optString("business");
		if(StringUtil.isNotEmpty(business)){
			final String[] array=business.split("\\|");
			// One Intent object is reused: each loop pass overwrites the "business" extra before
			// sending, so one broadcast goes out per business, each with show=false.
			new Thread(new Runnable(){
				@Override
				public void run() {
					BubbleMessageStore.updateState("has_read", array);
					Intent intent = new Intent("uc.bubble.update.action");
					intent.putExtra("show", false);
					for(int i=0;i<array.length;i++){
						intent.putExtra("business",array[i]);
						SdkConfig.context.sendBroadcast(intent);
					}
				}
				
			}).start();	
			}
		return ServiceResultConverter.toWrapSuccessResult(null);
	}
	
	
	/**
	 * eventType defaults to "", and that value is still submitted to CallStepReporter.
	 */
	private ServiceResult getSubmitEvent(JSONObject parameters){
		String eventType = parameters.optString("eventType");
		CallStepReporter.getInstance().submit(eventType);
		return ServiceResultConverter.toWrapSuccessResult(null);
	}
	
	/**
	 * business is required. When action is "click", a matching "enter" and "close" pair is logged
	 * and step is ignored. Otherwise step is required and logged as given. "instant" (default
	 * false) is passed on as the immediacy flag.
	 */
	private ServiceResult stat( JSONObject jData ){
		final String business = jData.optString( "business" , null );
		String step = jData.optString( "step" , null );
		String content = jData.optString( "content" , null );
		boolean isImmediately = jData.optBoolean("instant", false);
		String action = jData.optString("action", null);
		
		
		if(business==null){
			return ServiceResultConverter.toErrorResult( "business step 参数不能为空");
		}
		

		if(StringUtil.isNotEmpty(action) && StringUtil.isEqual(action, "click")){
			SdkLogger.logStat(business, "enter", content, isImmediately);
			SdkLogger.logStat(business, "close", content, isImmediately);
			return ServiceResultConverter.toWrapSuccessResult( null );
		}else{
			if(step != null){
				SdkLogger.logStat(business, step, content, isImmediately);
				return ServiceResultConverter.toWrapSuccessResult( null );
			}else{
				return ServiceResultConverter.toErrorResult( "business step 参数不能为空");
			}
		}
		
	}
	
	/**
	 * Signs data for the given business, or for ctx's current domain when business is empty. The
	 * result is not wrapped. This action runs asynchronously per isSynch.
	 */
	private ServiceResult sign( JSONObject jData ){
		String data = jData.optString( "data" , null );
		String mode = jData.optString( "mode" , null );
		String ver = jData.optString( "ver" , null );
		String business = jData.optString( "business" , null );
		String domain = StringUtil.isEmpty(business) ? ctx.getCurrentDomain() : business;
		return ServiceResultConverter.toSuccessResult( SignCtrl.genSign(data, domain, ver, mode).getResult() );
	}

	/**
	 * Unlike sign, the domain here is always ctx's current domain, with no business override.
	 * SignCtrl.verifySign also takes its arguments in a different order than genSign: data, sign,
	 * mode, domain, ver.
	 */
	private ServiceResult verifySign( JSONObject jData ){
		String data = jData.optString( "data" , null );
		String mode = jData.optString( "mode" , null );
		String ver = jData.optString( "ver" , null );
		String sign = jData.optString( "sign" , null );
		
		String domain = ctx.getCurrentDomain();
		
		
		SdkLogger.logDebug(TAG, "verifySign", "");
		
		return ServiceResultConverter.toSuccessResult( SignCtrl.verifySign(data, sign, mode, domain, ver).getResult() );
	}
	
	private ServiceResult getNativeSourcePageInfo(){
		return ServiceResultConverter.toWrapSuccessResult(currentNativeSourcePageInfo);
	}

	/**
	 * Precondition: ctx must be a FloatBaseView, or the cast throws ClassCastException. The whole
	 * parameter object is handed to setUIConfig.
	 */
	private ServiceResult setNativeUIStyle( JSONObject jData ){
		((FloatBaseView)ctx).setUIConfig( jData );
		return ServiceResultConverter.toWrapSuccessResult(null);
	}
	
	
	/**
	 * Compares action against each constant in turn. A null or unknown action reaches the
	 * not-found result, because equals on a constant is false for null. callbackName is passed
	 * only to the parseDomain handler.
	 */
	@Override
	public ServiceResult execute(String action, JSONObject parameters, String callbackName) {
		
		ServiceResult sr ;
		if(GET_SDK_INFO.equals(action)){
			sr = getSdkInfo();
		}else if(GET_GAME_INFO.equals(action)){
			sr = getGameInfo();
		}else if(GET_CURR_USER.equals(action)){
			sr = getCurrUser();
		}else if(GET_NETWORK_INFO.equals(action)){
			sr = getNetworkInfo();
		}else if(GET_FEATURE_SWITCH.equals(action)){
			sr = getFeatureSwitch();
		}else if(SET_PAGE_PARAMS.equals(action)){
			sr = setPageParams(parameters);
		}else if(GET_PAGE_PARAMS.equals(action)){
			sr = getPageParams(parameters);
		}else if(CLEAR_PAGE_PARAMS.equals(action)){
			sr = clearPageParams();
		}else if(STAT.equals(action)){
			sr = stat( parameters );
		}else if(TOAST.equals(action)){
			sr = toast( parameters );
		}else if(GET_PHONE_INFO.equals(action)){
			sr = getPhoneInfo();
		}else if(SIGN.equals(action)){
			sr = sign( parameters );
		}else if(VERIFY_SIGN.equals(action)){
			sr = verifySign( parameters );
		}else if(GET_NATIVE_SOURCE_PAGE_INFO.equals(action)){
			sr = getNativeSourcePageInfo();
		}
		else if(SET_NATIVE_UI_STYLE.equals(action)){
			sr = setNativeUIStyle( parameters);
		}
		else if (JUMP_TO_NATIVE_PAGE.equals(action)) {
			sr = jumpToNativePage(parameters);
		}
		else if(JUMP_TO_SDK_PAGE.equals(action)){
			SdkLogger.logDebug(TAG, "jumpToSdkPage", "jumpToSdkPage");
			sr = jumpToSdkPage(parameters);
		}else if(SET_WEB_VIEW.equals(action)){
			sr = setWebView(parameters);
		}else if(GET_CLIENT_CONFIG.equals(action)){
			sr = getClientConfig();
		}else if(JUMP_TO_SDK_PAGE_WITH_HASH_AND_PARAMS.equals(action)){
			sr = jumpToSdkPageWithHashAndGetParams(parameters);
		}else if(IS_GUEST.equals(action)){
			sr = isGuest(parameters);
		}else if(SHOW_LOADING_INDICATOR.equals(action)){
			sr = showLoadingIndicator();
		}else if(HIDE_LOADING_INDICATOR.equals(action)){
			sr = hideLoadingIndicator();
		}else if (SET_CLIP_TEXT.equals(action)) {
			sr = setClipText(parameters);
		}else if(GET_APP_INSTALL_STATE.equals(action)){
			sr = getAppInstallState(parameters);
		}else if(GET_4399_ARGS.equals(action)){
			sr = get4399Args();
		}
		else if(SUBMIT_EVENT.equals(action)){
			sr = getSubmitEvent(parameters);
		}
		else if(GET_MSG.equals(action)){
			sr = getMsg(parameters);
		}
		else if(SET_MSG_READ.equals(action)){
			sr = setMsgRead(parameters);
		}
		else if(JUMP_TO_SDK_DOWNLOAD_NINE_GAME.equals(action)){
			sr = jumpToSdkDownLoadNineGame(parameters);
		}
		else if(DOWN_9_GAME.equals(action)){
			sr = download9Game(parameters);
		}	
		else if (PARSE_DOMAIN.equals(action)) {
			sr = requestParseDomain(parameters, callbackName);
		}
		else{
			sr = ServiceResultConverter.toActionNotFoundResult(TAG, action);
		}
		
		return sr;
	}
	
	/**
	 * Checks one named permission through PermissionUtil for ctx's context. The answer is put
	 * under the key "hasPermisson", spelled exactly so, and an empty permission gives "input data
	 * Error".
	 */
	public ServiceResult hasPermission(JSONObject parameters){
		String permission = parameters.optString("permission");
		ServiceResult sr ;
		if(StringUtil.isEmpty(permission)){
			SdkLogger.logError(TAG, "hasPermission", "json", "H5传入数据不符合规定要求", null, 3, "core_4.3.1");
			sr = ServiceResultConverter.toErrorResult("input data Error");
		}else{
			boolean granted = PermissionUtil.hasPermission(ctx.getContext(), permission);
			JSONObject result = new JSONObject();
			try {
				result.put("hasPermisson", granted);
			} catch (JSONException e) {
				SdkLogger.logError(TAG, "hasPermission", "json", "构建H5响应信息异常", e, 2, "core_4.3.1");
				return ServiceResultConverter.toErrorResult("get isExit error");
			}
			sr = ServiceResultConverter.toWrapSuccessResult(result);
		}
		return sr;
	}
	
	/**
	 * Returns false only for the four listed actions. Every other action, including an unknown
	 * one, counts as synchronous.
	 */
	@Override
	public boolean isSynch(String action) {
		return !SIGN.equals(action) && !VERIFY_SIGN.equals(action) && !DOWN_9_GAME.equals(action) && !PARSE_DOMAIN.equals(action);
	}


	/**
	 * Defaults apply field by field: tarVer -1, NineGameDefaults' channel, install and progress
	 * on, scene "1". A null jData keeps all of them. With isNeedInstall the installer starts and
	 * receives the channel id; otherwise only the downloader runs, and it takes no channel id.
	 */
	private ServiceResult download9Game(JSONObject jData) {
		int tarVer = -1;
		String cId = NineGameDefaults.defaultChannelId;
		boolean isNeedInstall = true;
		boolean isShowProgress = true;
		String scene = "1";
		if(jData != null) {
			tarVer = jData.optInt("tarVer",-1);
			cId = jData.optString("channelId",cId);
			isNeedInstall = jData.optBoolean("isNeedInstall", true);
			isShowProgress = jData.optBoolean("isShowProgress", true);
			scene = jData.optString("scene", "1");
		} 
		if (isNeedInstall) {
			new NineGameInstaller(tarVer, cId, isShowProgress, scene).start();
		} else {
			new NineGameDownloader(tarVer, isShowProgress, scene).start();
		}
		return ServiceResultConverter.toWrapSuccessResult(null);
	}
	/**
	 * The check here is for null only, so an empty currentAccount goes on to the AccountCache
	 * lookup, unlike getCurrUser, which tests for empty. Success needs a stored record for the
	 * account whose portalGameId and state are both non-empty. Each failing step returns its own
	 * error message.
	 */
	private ServiceResult get4399Args() {
		ServiceResult result = null;
		if(SdkConfig.currentAccount == null){
			result = ServiceResultConverter.toErrorResult("账号未登录");
		}else{
			String oneAccount = SdkConfig.currentAccount;
			AccountCache ac = AccountCache.getInstance();
			
			AccountRecord oneValue = ac.findOne("account", oneAccount);
			if(oneValue!=null){
				String theGameId = oneValue.portalGameId;
				String theState = oneValue.state;
				if(StringUtil.isNotEmpty(theGameId) && StringUtil.isNotEmpty(theState)){
					try{
						JSONObject data = new JSONObject();
						data.put("portalGameId", theGameId);
						data.put("state", theState);
						result = ServiceResultConverter.toWrapSuccessResult(data);
					}catch(JSONException e){
						SdkLogger.logWarnMessage(TAG,"get4399Args","组织json失败 portalGameId:"+theGameId+" state:"+theState);
						result = ServiceResultConverter.toErrorResult("参数组织成json失败");
					}
				}else{
					result = ServiceResultConverter.toErrorResult("当前记录缺少gameId或者state");
				}
			}else{
				result = ServiceResultConverter.toErrorResult("数据库异常，未查到当前登录的记录");
			}
		}
		return  result;
	}
}
