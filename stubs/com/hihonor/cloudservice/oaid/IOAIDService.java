// Stand-in for a phone maker's advertising-id service interface: no such service here, every call fails.
package com.hihonor.cloudservice.oaid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The device's advertising id service; results come back through the callback.
 */
public interface IOAIDService extends IInterface {

    void getOAID(IOAIDCallBack callback) throws RemoteException;

    void isOAIDTrackingLimited(IOAIDCallBack callback) throws RemoteException;

    abstract class Stub extends Binder implements IOAIDService {

        /** The service behind binder; it answers nothing, since there is no maker service here. */
        public static IOAIDService asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            return new IOAIDService() {
                @Override
                public void getOAID(IOAIDCallBack callback) throws RemoteException {
                    throw new RemoteException("advertising id service not available");
                }

                @Override
                public void isOAIDTrackingLimited(IOAIDCallBack callback) throws RemoteException {
                    throw new RemoteException("advertising id service not available");
                }

                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
