/*
 * Handles payment-related calls from the JavaScript bridge: execute matches the action string
 * against the ACTION_ constants and hands off to one handler, and isSynch tells the bridge which
 * actions are asynchronous. Simple actions build a JSON result at once through
 * ServiceResultConverter. The two pay actions post work to the UI thread and return a NO_RESULT
 * that is kept open, then later push the payment outcome to JavaScript with ctx.sendJavascript
 * under the same callbackId. getSupports reports capabilities by probing the classpath and
 * installed packages through hasSimpleAlipay and hasWechatPay, and simpleAlipay uses the same
 * probe before paying.
 */
package cn.uc.gamesdk.core.bridge.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import cn.uc.gamesdk.core.pay.PayManager;
import cn.uc.gamesdk.core.bridge.api.Service;
import cn.uc.gamesdk.core.bridge.api.ServiceResult;
import cn.uc.gamesdk.core.view.SdkViewController;
import cn.uc.gamesdk.core.pay.alipay.BaseHelper;
import cn.uc.gamesdk.lib.common.Callback;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.info.OrderInfo;
import cn.uc.gamesdk.lib.info.PaymentInfo;
import cn.uc.gamesdk.lib.util.app.AppVersion;
import cn.uc.gamesdk.lib.util.pkg.PackageUtil;
import cn.uc.gamesdk.lib.util.security.CodecUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * js交互SDK支付业务逻辑
 * 
 * 
 */
public class PayService extends Service {
	/**
	 * Package checked by hasWechatPay; the scheme below must also be openable inside this package
	 * before "wechat" is reported as supported.
	 */
	public static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";
	public static final String WECHAT_ACTION_VIEW_SCHEME = "weixin://";

	private static final String LOG_TAG = "PayService";
	
	/**
	 * Action names matched by execute; several are also reported verbatim by getSupports, so
	 * renaming one changes what JavaScript sees.
	 */
	private static final String ACTION_GET_PAYMENT_INFO = "getPaymentInfo";
	private static final String ACTION_PAY_NOTIFY_CP = "payNotifyCp";
	private static final String ACTION_CMCC_PAY = "cmccPay";
	private static final String ACTION_EXIT_SDK = "exitSdk";
	private static final String ACTION_ALIX_PAY = "alixPay";
	private static final String ACTION_CMCC_GAME_PAY = "cmccGamePay";
	private static final String ACTION_AES_ENCRYPT = "aesEncrypt";
	private static final String ACTION_GET_SUPPORTS = "getSupports";
	private static final String ACTION_SIMPLE_ALIPAY = "simpleAlipay";

	@Override
	public ServiceResult execute(String action, JSONObject paramDataObj,
			String callbackId) {
		ServiceResult serviceResult = null;
		// The constant is compared first, so a null action falls through every branch and gives a
		// null result.
		if (ACTION_GET_PAYMENT_INFO.equals(action)) {
			serviceResult = getPaymentInfo();
		} else if (ACTION_PAY_NOTIFY_CP.equals(action)) {
			serviceResult = payNotifyCp(paramDataObj);
		} else if (ACTION_EXIT_SDK.equals(action)) {
			serviceResult = exitSdk();
		} else if (ACTION_ALIX_PAY.equals(action)) {
			serviceResult = alixPay(paramDataObj,callbackId);
		} else if (ACTION_AES_ENCRYPT.equals(action)) {
			serviceResult = aesEncrypt(paramDataObj);
		} else if (ACTION_GET_SUPPORTS.equals(action)) {
			serviceResult = getSupports();
		} else if (ACTION_SIMPLE_ALIPAY.equals(action)) {
			serviceResult = simpleAlipay(paramDataObj,callbackId);
		}
		
		//TODO: 对于service，未找到指定方法的处理
		
		return serviceResult;
	}

	@Override
	public boolean isSynch(String action) {
		// Only cmccPay, cmccGamePay and alixPay are reported as asynchronous; every other action,
		// simpleAlipay included, counts as synchronous.
		return !(ACTION_CMCC_PAY.equals(action)
				|| ACTION_CMCC_GAME_PAY.equals(action)
				|| ACTION_ALIX_PAY.equals(action));
	}

	/**
	 * 获得支付参数信息
	 * 
	 * @return ServiceResult 结果. data为PaymentInfo. 参见{@link PaymentInfo}
	 */
	public ServiceResult getPaymentInfo() {
		PaymentInfo originPaymentInfo = SdkConfig.paymentInfo;
		// Falls back to an empty PaymentInfo when none is configured, so the getters below never
		// run on null.
		if (originPaymentInfo == null) {
			originPaymentInfo = new PaymentInfo();
		}
		JSONObject paymentInfoObj = new JSONObject();
		try {
			paymentInfoObj.put("roleId", originPaymentInfo.getRoleId());
			paymentInfoObj.put("roleName", originPaymentInfo.getRoleName());
			paymentInfoObj.put("grade", originPaymentInfo.getGrade());
			paymentInfoObj.put("callbackInfo", originPaymentInfo.getCustomInfo());
			// callbackUrl is always sent as an empty string, whatever the stored info holds.
			paymentInfoObj.put("callbackUrl", "");
			paymentInfoObj.put("allowContinuousPay", originPaymentInfo.isAllowContinuousPay());
			paymentInfoObj.put("notifyUrl", originPaymentInfo.getNotifyUrl());
			paymentInfoObj.put("transactionNumCP", originPaymentInfo.getTransactionNumCP());
			// Rounds the amount to two decimals by formatting and parsing back; the CHINESE locale
			// uses '.' as decimal separator, so Double.parseDouble accepts the text. The '#.00'
			// pattern drops the leading zero: 0.5 becomes ".50", which still parses to 0.5, and 3
			// becomes "3.00", parsed to 3.0.
			DecimalFormat decimalFormat = (DecimalFormat) NumberFormat
					.getInstance(Locale.CHINESE);
			decimalFormat.applyPattern("#.00");
			paymentInfoObj.put("amount",
					Double.parseDouble(decimalFormat.format(originPaymentInfo
							.getAmount())));
		} catch (JSONException e) {
			SdkLogger.logErrorDetail(LOG_TAG, ACTION_GET_PAYMENT_INFO, "json", originPaymentInfo.toString(), null, 2, "core_4.3.1");
			return ServiceResultConverter.toErrorResult(ACTION_GET_PAYMENT_INFO, e);
		} catch (NumberFormatException e) {
			// Reached when the formatted amount cannot be parsed back; an error result replaces
			// the partly filled object.
			SdkLogger.logWarn(LOG_TAG, ACTION_GET_PAYMENT_INFO, "转换double类型报错", e);
			return ServiceResultConverter.toErrorResult(ACTION_GET_PAYMENT_INFO, e);
		} 
		return ServiceResultConverter.toWrapSuccessResult(paymentInfoObj);
	}
	
	/**
	 * 同步游戏CP订单支付状态
	 * 
	 * @param paramObj
	 *            参数
	 * @return ServiceResult 结果. data 为空结构
	 */
	public ServiceResult payNotifyCp(JSONObject paramObj) {
		// Missing fields take org.json defaults: orderId and payWayName become "", payWay 0, and
		// orderAmount NaN cast to float; the result code defaults to 1.
		OrderInfo orderInfo = new OrderInfo();
		orderInfo.setOrderId(paramObj.optString("orderId"));
		orderInfo.setOrderAmount((float) paramObj.optDouble("orderAmount"));
		orderInfo.setPayWay(paramObj.optInt("payWay"));
		orderInfo.setPayWayName(paramObj.optString("payWayName"));
		int resultCode = paramObj.optInt("code", 1);
		PayManager.notifyPayResult(orderInfo, resultCode);
		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	/**
	 * 退出SDK
	 * 
	 * @return ServiceResult 结果. data 为空结构
	 */
	private ServiceResult exitSdk() {
		// Closes the SDK view through the shared controller; the JavaScript caller still receives
		// a plain success result.
		SdkViewController.getInstance().close();
		return ServiceResultConverter.toWrapSuccessResult(null);
	}


	/**
	 * 调用阿里的支付宝插件
	 * 
	 * @return ServiceResult
	 */
	private ServiceResult alixPay(final JSONObject paramObj,final String callbackId) {
		// payInfo is null when the key is missing and is handed to PayManager.payWithPlugin as is.
		final String payInfo = paramObj.optString("payInfo", null);
		ctx.runOnUiThread(new Runnable() {
			public void run() {
				// The Handler is created inside the UI-thread Runnable so it binds to the main
				// looper; a no-argument Handler on a thread without a looper would throw. Message
				// what 1 carries the plugin's result string, what -1 means the plugin is not
				// installed.
				Handler callbackHandler = new Handler() {
					public void handleMessage(Message msg) {
						try {
							String result = (String) msg.obj;
							SdkLogger.logDebugMessage("PayService", "alixPay","in callbackHandler 支付宝插件回调结果="+result);
							switch (msg.what) {
							case 1:
								//非空判断
								if (result!=null) {
									try {
										//转换成json对象
										JSONObject resultObj = BaseHelper.string2JSON(result, ";");
										// The raw text is kept under rawResult unless the
										// converted object already has a field of that name.
										if (resultObj!=null && !resultObj.has("rawResult")) {
											resultObj.put("rawResult", result);
										}
										// Answers through the callbackId left open by the
										// NO_RESULT returned below; a null result string sends
										// nothing.
										ctx.sendJavascript(ServiceResultConverter
												.toWrapSuccessResult(resultObj)
												.toSuccessCallbackString(callbackId));
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								break;
							case -1:
								// 支付宝插件未安装
								ApiResponse response = ApiResponse.create(-9, "支付宝插件需要安装");
								ctx.sendJavascript(ServiceResultConverter
										.toSuccessResult(response.getResult())
										.toSuccessCallbackString(callbackId));
								break;
							}
							super.handleMessage(msg);
						} catch (Exception e) {
							SdkLogger.logErrorDetail("PayService", "alixPay", "INNER", "", e, 2, "core_4.3.1");
						}
					}
				};
				PayManager.payWithPlugin(ctx.getContext(), payInfo, callbackHandler);
			}
		});
		// NO_RESULT with keepCallback tells the bridge not to answer now, so callbackId stays
		// usable for the later sendJavascript.
		ServiceResult serviceResult = new ServiceResult(ServiceResult.Status.NO_RESULT);
		serviceResult.setKeepCallback(true);
		return serviceResult;
	}
	
	/**
	 * aes加密
	 */
	private ServiceResult aesEncrypt(JSONObject paramObj){
		// A missing key or plaintext defaults to "", so a missing key fails the length check below
		// instead of throwing.
		String key = paramObj.optString("key","");
		String plaintext = paramObj.optString("plaintext","");
		try {
			// The key must be exactly 16 characters; for ASCII text that is 16 bytes, an AES-128
			// key.
			if(key == null || key.length() != 16){
				return ServiceResultConverter.toErrorResult("key格式不对");
			}else{
				byte[] raw = key.getBytes();
				SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				// The key bytes also serve as the CBC IV, so whoever decrypts must use the key as
				// IV too.
				cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(raw));
				// Plaintext is encoded as UTF-8 and PKCS5-padded to whole 16-byte blocks: 5 bytes
				// give one block, 16 bytes give two; CodecUtil.encode turns the bytes into the
				// returned string.
				byte[] encrypted = cipher.doFinal(plaintext.getBytes("UTF-8"));
				String ciphertext = CodecUtil.encode(encrypted);
				JSONObject data = new JSONObject();
				data.put("ciphertext", ciphertext);
				return ServiceResultConverter.toWrapSuccessResult(data);
			}
		} catch (Exception e) {
			// Any crypto, encoding or JSON failure becomes an error result instead of propagating.
			return ServiceResultConverter.toErrorResult("AES加密失败", e);
		} 
	}
	
	/**
	 * 获取该SDK所支持的能力支持情况
	 */
	private ServiceResult getSupports(){
		// Order is fixed: simpleAlipay first when its class is present, then alixPay, cmccPay and
		// aesEncrypt, then "wechat" when available; with neither present the list is [alixPay,
		// cmccPay, aesEncrypt].
		JSONArray datas = new JSONArray();
		if (hasSimpleAlipay()) {
			datas.put(ACTION_SIMPLE_ALIPAY);
		}
		datas.put(ACTION_ALIX_PAY);
		datas.put(ACTION_CMCC_PAY);
		datas.put(ACTION_AES_ENCRYPT);
		if (hasWechatPay()) {
			datas.put("wechat");
		}
		return ServiceResultConverter.toWrapSuccessResult(datas);
	}
	
	/**
	 * Probes the classpath for the PayTask class named below; Class.forName also initialises it
	 * when found, and each call repeats the lookup.
	 */
	private boolean hasSimpleAlipay(){
		boolean result = true;
		try {
			Class.forName("com.alipay.sdk.app.PayTask");
		} catch (ClassNotFoundException e) {
			result = false;
			SdkLogger.logDebugMessage("PayService", "getSupports", "不存在智能SDK");
		}
		return result;
	}
	
	/**
	 * True only when the package is installed and AppVersion.canHandle accepts a VIEW intent for
	 * the scheme limited to that package; the intent is built only after the install check passes.
	 */
	private boolean hasWechatPay(){
		boolean result = true;
		if (!PackageUtil.isInstalled(WECHAT_PACKAGE_NAME)) {
            result = false;
        } else {
            Intent wechatIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                    WECHAT_ACTION_VIEW_SCHEME));
            wechatIntent.setPackage(WECHAT_PACKAGE_NAME);
            if (!AppVersion.canHandle(wechatIntent)) {
            	result = false;
            }
        }
		return result;
	}
	
	/**
	 * 调用支付宝智能SDK的支付功能
	 * 
	 * @return ServiceResult
	 */
	private ServiceResult simpleAlipay(final JSONObject paramObj,final String callbackId) {
		ServiceResult result = null;
		// Without the probed class the caller gets an immediate error and no UI work is scheduled.
		if (hasSimpleAlipay()) {
			final String payInfo = paramObj.optString("payInfo", null);
			ctx.runOnUiThread(new Runnable() {
				public void run() {
					// Only message what 1 is handled; other codes are ignored and no reply is
					// sent. The handler is final so the Activity callback below can pass it on.
					final Handler callbackHandler = new Handler() {
						public void handleMessage(Message msg) {
							try {
								// 获取支付宝SDK返回的数据
								String payResult = (String) msg.obj;
								SdkLogger.logDebugMessage("PayService", "simpleAlipay","in callbackHandler 支付宝智能SDK回调结果="+payResult);
								switch (msg.what) {
								case 1:
									// 结果非空判断
									if (payResult != null) {
										try {
											// 转换成json格式
											JSONObject resultObj = BaseHelper
													.string2JSON(payResult, ";");
											// 追加支付宝SDK原始数据
											if (resultObj != null && !resultObj.has("rawResult")) {
												resultObj.put("rawResult", payResult);
											}
											ctx.sendJavascript(ServiceResultConverter
													.toWrapSuccessResult(resultObj)
													.toSuccessCallbackString(callbackId));
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									break;
								}
							} catch (Exception e) {
								SdkLogger.logErrorDetail("PayService", "simpleAlipay", "INNER", "", e, 2, "core_4.3.1");
							}
						}
					};
					// Payment needs an Activity, so it is requested from SdkViewController; the
					// code argument is ignored and payInBackground runs with the supplied
					// activity.
					Callback<Activity> requestCallback = new Callback<Activity>() {

						@Override
						public void callback(Integer code, Activity activity) {
							PayManager.payInBackground(activity, payInfo, callbackHandler);
						}
					};
					SdkViewController.getInstance().requestActivity(requestCallback);
				}
			});
			// As in alixPay, the callback stays open for the handler's later sendJavascript.
			result = new ServiceResult(ServiceResult.Status.NO_RESULT);
			result.setKeepCallback(true);
		}else{
			result = ServiceResultConverter.toErrorResult("不存在支付宝智能SDK");
		}
		return result;

	}

}
