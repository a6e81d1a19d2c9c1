/*
 * Stand-in for the Alipay secure-pay plug-in's service interface (the IAlixPay AIDL of the plug-in app
 * com.alipay.android.app, billing). Stub is the binder side; asInterface gives the local implementation.
 */
package com.alipay.android.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAlixPay extends IInterface {
    String DESCRIPTOR = "com.alipay.android.app.IAlixPay";

    String Pay(String orderInfo) throws RemoteException;

    abstract class Stub extends Binder implements IAlixPay {
        protected Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAlixPay asInterface(IBinder binder) {
            return binder == null ? null : (IAlixPay) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
