package cn.uc.gamesdk.core.pay.alipay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.uc.gamesdk.lib.log.SdkLogger;

import com.alipay.android.app.IAlixPay;

/**
 * 通过支付宝安全支付插件的服务支付：绑定服务，在工作线程中支付，结果以Message(what, 结果串)发给handler
 */
public class MobileSecurePayer {
    static final String TAG = "MobileSecurePayer";
    public static final String ALIX_PACKAGE = "com.alipay.android.app";
    private static final long CONNECT_TIMEOUT_MS = 30000;

    private final Object lock = new Object();
    private IAlixPay alixPay = null;
    private boolean paying = false;

    private final ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            synchronized (lock) {
                alixPay = IAlixPay.Stub.asInterface(service);
                lock.notifyAll();
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            alixPay = null;
        }
    };

    public boolean pay(final String orderInfo, final Handler callback, final int what, Activity activity) {
        if (paying) {
            return false;
        }
        final Context context = activity.getApplicationContext();
        Intent intent = new Intent(IAlixPay.class.getName());
        intent.setPackage(ALIX_PACKAGE);
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            return false;
        }
        paying = true;
        new Thread(new Runnable() {
            public void run() {
                String result = null;
                try {
                    synchronized (lock) {
                        if (alixPay == null) {
                            lock.wait(CONNECT_TIMEOUT_MS);
                        }
                    }
                    if (alixPay != null) {
                        result = alixPay.Pay(orderInfo);
                    }
                } catch (Exception e) {
                    SdkLogger.logWarn(TAG, "pay", "", e);
                } finally {
                    paying = false;
                    synchronized (lock) {
                        alixPay = null;
                    }
                    context.unbindService(connection);
                }
                Message msg = new Message();
                msg.what = what;
                msg.obj = result;
                callback.sendMessage(msg);
            }
        }).start();
        return true;
    }
}
