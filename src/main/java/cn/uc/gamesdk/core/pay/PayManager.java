/*
 * Creates fixed-amount web payment orders on the server and starts Alipay payments, either through
 * the Alipay SDK on a worker thread or through an installed secure-pay plugin. It maps result
 * codes onto the codes passed to the SDK's pay result listeners. The Alipay paths report to the
 * caller through Handler messages, while order creation reports through notifyPayResult before it
 * returns the raw response.
 */
package cn.uc.gamesdk.core.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.uc.gamesdk.core.common.CallbackListeners;
import cn.uc.gamesdk.core.pay.alipay.MobileSecurePayHelper;
import cn.uc.gamesdk.core.pay.alipay.MobileSecurePayer;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.net.request.WapOrderRequest;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.info.OrderInfo;
import cn.uc.gamesdk.lib.info.PaymentInfo;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.AssetsProvider;

import com.alipay.sdk.app.PayTask;

import org.json.JSONObject;

/**
 * @brief	提供支付接口
 */
public class PayManager {
	public static final String		PAY_WAY_NAME	= "固定金额支付";
	public static final int			PAY_WAY_FIXED	= 0;

	/**
	 * Listeners are notified before the response is returned. When the request fails, they receive
	 * a null order together with the response code.
	 */
	public static ApiResponse createWapOrder(float money) {
		//生成订单号
		WapOrderRequest req = new WapOrderRequest();
		req.setAmount(money);
		req.setPayWay(PAY_WAY_FIXED);
		req.setAccountInfo(SdkConfig.accountInfo);
		// Role details are optional. Without configured payment info, an empty PaymentInfo
		// supplies them.
		PaymentInfo payInfo = SdkConfig.paymentInfo == null ? new PaymentInfo() : SdkConfig.paymentInfo;
		req.setGrade(payInfo.getGrade());
		req.setRoleId(payInfo.getRoleId());
		req.setRoleName(payInfo.getRoleName());
		req.setCustomInfo(payInfo.getCustomInfo());
		
		ApiResponse response = ApiClient
		.request("pay.page.wap.create", req, "core_4.3.1");
		int errorCode = response.getCode();
		OrderInfo orderInfo = null;
		if (response.isSuccess()) {
			JSONObject jobj = (JSONObject) response.getData();
			orderInfo = new OrderInfo();
			orderInfo.setOrderAmount(money);
			orderInfo.setOrderId(jobj.optString("orderId"));
			orderInfo.setPayWay(PAY_WAY_FIXED);
			orderInfo.setPayWayName(PAY_WAY_NAME);
		}
		
		notifyPayResult(orderInfo, errorCode);
		
		return response;
	}
	
	/**
	 * Runs PayTask.pay off the calling thread and passes its result string to the handler as a
	 * message with what 1. The handler must be bound to a live Looper.
	 */
	public static void payInBackground(final Activity activity, final String orderInfo, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(activity);
				// 调用支付接口
				String result = alipay.pay(orderInfo);
				
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * 通过aliplugin方案支付
	 * @param context activity context
	 * @param orderInfo orderstring
	 * @param handler mHandler object
	 */
	public static void payWithPlugin(final Context context, final String orderInfo, final Handler handler) {
		// If the plugin is missing, detectMobile_sp has already shown the download prompt, and the
		// handler then receives an empty message with what -1.
		MobileSecurePayHelper alihelper = new MobileSecurePayHelper(context);
		// 检测安全支付服务及语义
		boolean alipayExist = alihelper.detectMobile_sp();
		if (alipayExist) {
			try {
				MobileSecurePayer msp = new MobileSecurePayer();
				// The context must be an Activity. A failed cast, like any other exception here,
				// ends in the error toast. Results arrive on the handler with what 1, and a false
				// return shows no toast.
				if (msp.pay(orderInfo, handler, 1,
						(Activity) context)) {
					AssetsProvider.showToast("正在打开支付宝安全插件");
					SdkLogger.logStatNoUpload("aliCallPlugin", "S", "");
				}
			} catch (Exception e) {
				AssetsProvider.showToast("支付宝安全插件异常");
			}
			return;
		}
		handler.sendEmptyMessage(-1);
	}
	
	/**
	 * Maps a server or payment code to a listener code: 1 becomes 0 and copies the pay way into
	 * the pay type, 11 becomes -11, -4 becomes -10, and anything else becomes -2. Code 1 needs a
	 * non-null orderInfo.
	 */
	public static void notifyPayResult(OrderInfo orderInfo, int rst) {
		int code = 1;
		switch (rst) {
		case 1:
			code = 0;
			orderInfo.setPayType(orderInfo.getPayWay());
			orderInfo.setPayTypeName(orderInfo.getPayWayName());
			break;
		case 11:
			code = -11;
			break;
		case -4:
			code = -10;
			break;
		default:
			code = -2;
			break;
		};
		
		CallbackListeners.notifyPayResult(code, orderInfo);
	}
}
