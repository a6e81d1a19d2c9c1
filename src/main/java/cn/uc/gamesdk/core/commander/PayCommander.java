/*
 * Routes the Pay and UPointCharge commands once SdkConfig.initSuccess is set; before that the
 * listener gets -10 with a null message and a status -10 Bundle is returned. Pay builds a
 * PaymentInfo from the Bundle and, if CallGuard allows it, registers a wrapper pay listener. When
 * logged in, pay validates the payment, stores it and saves it locally; otherwise it reports -11.
 * UPointCharge registers the charge listener and opens the charge page only when initialised and
 * logged in.
 */
package cn.uc.gamesdk.core.commander;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.core.commander.check.CallGuard;
import cn.uc.gamesdk.core.commander.check.PaymentChecker;
import cn.uc.gamesdk.core.common.CallbackListeners;
import cn.uc.gamesdk.core.pay.UPointCharge;
import cn.uc.gamesdk.core.stat.step.CallStep;
import cn.uc.gamesdk.core.stat.step.CallStepReporter;
import cn.uc.gamesdk.core.store.LocalStore;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.iface.ICall;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.info.OrderInfo;
import cn.uc.gamesdk.lib.info.PaymentInfo;
import cn.uc.gamesdk.lib.log.SdkLogger;

import org.json.JSONObject;

public class PayCommander implements ICall {
	private static final String TAG = "PayCommander";

	/**
	 * The PaymentInfo is built before the guard check. Missing keys give Bundle defaults (null
	 * strings, 0 and 0.0f, false), and null notifyUrl or transactionNumCP become "".
	 */
	private Bundle pay(Bundle payData, final UCCallbackListener<JSONObject> listener) {
		CallStepReporter.getInstance().report(CallStep.c_pay);
		PaymentInfo tempPayment = new PaymentInfo();

		tempPayment.setRoleId(payData
				.getString("roleId"));
		tempPayment.setRoleName(payData
				.getString("roleName"));
		tempPayment
				.setGrade(payData.getString("roleGrade"));
		tempPayment.setCustomInfo(payData
				.getString("customInfo"));
		tempPayment.setAmount(payData.getFloat("amount"));
		tempPayment.setAllowContinuousPay(payData
				.getBoolean("allowContinuousPay"));
		tempPayment.setServerId(payData.getInt("serverId"));
		String notifyUrl = payData
				.getString("notifyUrl");
		tempPayment
				.setNotifyUrl(null == notifyUrl ? ""
						: notifyUrl);
		String transactionNumCp = payData
				.getString("transactionNumCP");
		tempPayment
				.setTransactionNumCP(null == transactionNumCp ? ""
						: transactionNumCp);

		// When the guard refuses, pay returns null without calling the listener or storing the
		// payment.
		if (CallGuard.allow("pay", ""))
		{
			SdkLogger.logStatSimple("pay",
					"enter", "", true);

			SdkLogger.logCost(TAG,
					"pay", "enter", "");
			// 设置监听
			CallbackListeners
					.setPayListener(new UCCallbackListener<JSONObject>() {

						@Override
						public void callback(int code, JSONObject msg) {
							// Code -500 is also reported as the pay-finish step; every code is
							// forwarded when a listener is set.
							if (code == -500) {
								CallStepReporter.getInstance().report(CallStep.c_pay_finish);
							}
							if (listener != null) {
								listener.callback(code, msg);
							}
						}
					});
			if (SdkConfig.loggedIn) {
				PaymentChecker.check(tempPayment);

				SdkConfig.paymentInfo = tempPayment;
				// paymentInfo was just assigned, so only gameParams and the server id decide here.
				// A nonzero payment server id overrides the init one (serverId 5 makes gameParams
				// 5); 0 keeps the server id from init.
				if (SdkConfig.paymentInfo != null
						&& SdkConfig.gameParams != null
						&& SdkConfig.paymentInfo.getServerId() != 0) {
					SdkConfig.gameParams.setServerId(SdkConfig.paymentInfo
							.getServerId());
				}
				LocalStore.save("pay");
			} else {
				SdkLogger.logWarnMessage(TAG,
						"pay", "在未成功登录的状态下调用 pay 方法！");
				// The -11 result carries a null order.
				CallbackListeners.notifyPayResult(
						-11, (OrderInfo) null);
			}
		}
		return null;
	}

	/**
	 * U点充值
	 */
	private Bundle uPointCharge(Bundle param, Activity activity,
			final UCCallbackListener<String> listener) {
		// The charge listener is set before the checks, so the -10 and -11 results below reach it.
		if (CallGuard.allow("uPointCharge", "")) {
			CallbackListeners.setChargeListener(listener);
			if (!SdkConfig.initSuccess)
			{
				SdkLogger.logWarnMessage(TAG,
						"uPointCharge", "在未成功初始化的状态下调用 uPointCharge方法！");
				CallbackListeners
						.notifyChargeResult(
								-10,
								"没有进行初始化，请在初始化成功再调用u点充值功能！");
			}
			else if (!SdkConfig.loggedIn) {
				SdkLogger.logWarnMessage(TAG,
						"uPointCharge", "在未成功登录的状态下调用 uPointCharge 方法！");
				CallbackListeners
						.notifyChargeResult(
								-11,
								"没有进行登录，请在登录成功再调用u点充值功能！");
			} else
				UPointCharge.enterUPointChargePage(
						activity, param.getInt("serverId"));
		}
		return null;
	}

	@Override
	public Bundle call(Commands cmd, Bundle data, Activity activity,
			UCCallbackListener<?> listener) {
		Bundle bundle = new Bundle();

		// Every command is refused before the switch until init has succeeded.
		if (!SdkConfig.initSuccess)
		{
			SdkLogger.logWarnMessage(TAG,
					"pay", "尚未初始化，不能调用支付功能");
			if (listener != null) {
				listener
						.callback(
								-10,
								null);
			}
			bundle.putInt("status",
					-10);
			return bundle;
		}
		
		// Both handled commands return null, so callers get results only through listeners.
		switch (cmd) {
		case UPointCharge:
			bundle = uPointCharge(data, activity,
					(UCCallbackListener<String>) listener);
			break;
		case Pay:
			bundle = pay(data,
					(UCCallbackListener<JSONObject>) listener);
			break;
		default:
			bundle = null;
			break;
		}
		return bundle;
	}

}
