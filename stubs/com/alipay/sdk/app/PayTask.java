/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app, billing). pay() answers unpaid
 * (resultStatus 6001, the user left the cashier) unless a test's own call of answerPaid(true) asks for 9000.
 * It keeps the last order string it was given.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static boolean paid = false;
    private static String lastOrder = null;

    public PayTask(Activity activity) {
    }

    /** tests only: make the next answers paid (true) or unpaid (false) */
    public static synchronized void answerPaid(boolean answer) {
        paid = answer;
    }

    public static synchronized String getLastOrder() {
        return lastOrder;
    }

    public synchronized String pay(String orderInfo) {
        lastOrder = orderInfo;
        return paid ? "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}"
                : "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
