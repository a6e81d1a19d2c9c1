/*
 * Stand-in for the service of the Alipay secure-pay plug-in app (billing). It answers unpaid (resultStatus 6001)
 * unless a test's own call of answerPaid(true) asks for 9000. A test hands it to Robolectric's bindService.
 */
package com.alipay.android.app;

public class AlixPayService extends IAlixPay.Stub {
    private static boolean paid = false;

    /** tests only */
    public static synchronized void answerPaid(boolean answer) {
        paid = answer;
    }

    @Override
    public String Pay(String orderInfo) {
        synchronized (AlixPayService.class) {
            return paid ? "resultStatus={9000};memo={};result={" + orderInfo + "}"
                    : "resultStatus={6001};memo={用户中途取消};result={}";
        }
    }
}
