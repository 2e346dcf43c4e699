package com.velreren.baselib.vivoinstaller;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the device app store's install service: register an app, then download it.
 * A call that fails across processes is dropped (the store is best effort).
 */
public interface IServiceInterface extends IInterface {

    void registerPackage(PackageData data);

    void downloadPackage(PackageData data);

    abstract class Stub extends Binder implements IServiceInterface {
        private static final String DESCRIPTOR = "com.velreren.baselib.vivoinstaller.IServiceInterface";
        static final int TRANSACTION_registerPackage = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_downloadPackage = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IServiceInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IServiceInterface) {
                return (IServiceInterface) local;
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
            if (code == TRANSACTION_registerPackage || code == TRANSACTION_downloadPackage) {
                data.enforceInterface(DESCRIPTOR);
                PackageData pkg = data.readInt() != 0 ? PackageData.CREATOR.createFromParcel(data) : null;
                if (code == TRANSACTION_registerPackage) {
                    registerPackage(pkg);
                } else {
                    downloadPackage(pkg);
                }
                if (reply != null) {
                    reply.writeNoException();
                }
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IServiceInterface {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private void call(int code, PackageData pkg) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (pkg != null) {
                        data.writeInt(1);
                        pkg.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } catch (RemoteException | RuntimeException e) {
                    // The store went away or refused; the install is skipped.
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerPackage(PackageData pkg) {
                call(TRANSACTION_registerPackage, pkg);
            }

            @Override
            public void downloadPackage(PackageData pkg) {
                call(TRANSACTION_downloadPackage, pkg);
            }
        }
    }
}
