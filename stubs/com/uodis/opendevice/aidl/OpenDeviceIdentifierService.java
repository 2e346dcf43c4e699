// Stand-in for a phone maker's advertising-id service interface: no such service here, every call fails.
package com.uodis.opendevice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The device's advertising id service, as a bound service hands it out.
 */
public interface OpenDeviceIdentifierService extends IInterface {

    String getOaid() throws RemoteException;

    boolean isOaidTrackLimited() throws RemoteException;

    abstract class Stub extends Binder implements OpenDeviceIdentifierService {

        /** The service behind binder; it answers nothing, since there is no maker service here. */
        public static OpenDeviceIdentifierService asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            return new OpenDeviceIdentifierService() {
                @Override
                public String getOaid() throws RemoteException {
                    throw new RemoteException("advertising id service not available");
                }

                @Override
                public boolean isOaidTrackLimited() throws RemoteException {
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
