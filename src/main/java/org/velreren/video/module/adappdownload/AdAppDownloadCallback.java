package org.velreren.video.module.adappdownload;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;

/**
 * Hears of an ad-app download's changes, also from another process; in the shape the AIDL tool
 * generates.
 */
public interface AdAppDownloadCallback extends IInterface {

    void onDownloadStatusChanged(AdAppDownloadBean newData) throws RemoteException;

    abstract class Stub extends Binder implements AdAppDownloadCallback {
        static final String DESCRIPTOR = "org.velreren.video.module.adappdownload.AdAppDownloadCallback";
        static final int TRANSACTION_onDownloadStatusChanged = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object when the binder lives in this process, else a proxy. */
        public static AdAppDownloadCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof AdAppDownloadCallback) {
                return (AdAppDownloadCallback) local;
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
            if (code == TRANSACTION_onDownloadStatusChanged) {
                data.enforceInterface(DESCRIPTOR);
                onDownloadStatusChanged(data.readInt() != 0 ? AdAppDownloadBean.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements AdAppDownloadCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onDownloadStatusChanged(AdAppDownloadBean newData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (newData != null) {
                        data.writeInt(1);
                        newData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onDownloadStatusChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
