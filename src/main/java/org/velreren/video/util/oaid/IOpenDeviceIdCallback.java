package org.velreren.video.util.oaid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback through which the OAID service reports new ids to other processes.
 */
public interface IOpenDeviceIdCallback extends IInterface {

    void onOaidInfoChanged(OaidInfo info) throws RemoteException;

    abstract class Stub extends Binder implements IOpenDeviceIdCallback {
        private static final String DESCRIPTOR = "org.velreren.video.util.oaid.IOpenDeviceIdCallback";
        static final int TRANSACTION_onOaidInfoChanged = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IOpenDeviceIdCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IOpenDeviceIdCallback) {
                return (IOpenDeviceIdCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_onOaidInfoChanged) {
                data.enforceInterface(DESCRIPTOR);
                OaidInfo info = data.readInt() != 0 ? OaidInfo.CREATOR.createFromParcel(data) : null;
                onOaidInfoChanged(info);
                if (reply != null) {
                    reply.writeNoException();
                }
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IOpenDeviceIdCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onOaidInfoChanged(OaidInfo info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onOaidInfoChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
