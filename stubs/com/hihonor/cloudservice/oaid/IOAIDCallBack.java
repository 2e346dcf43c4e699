// Stand-in for a phone maker's advertising-id service callback interface: only its shape, no maker service here.
package com.hihonor.cloudservice.oaid;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told the result of an advertising id service call: a code (0 is success) and its values.
 */
public interface IOAIDCallBack extends IInterface {

    void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException;

    void handleResult(int code, Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements IOAIDCallBack {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
