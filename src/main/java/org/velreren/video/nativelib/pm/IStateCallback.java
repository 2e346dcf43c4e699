/*
 * Defines the single callback through which a client learns that a library source changed state,
 * with both Binder sides. asInterface returns the local Stub when the binder lives in this process
 * and a Proxy otherwise. The Proxy writes the interface token, a presence flag and the
 * SourceWrapper, and Stub.onTransact reads them back in that order before calling onStateChanged.
 * Calls are one-way, so the sender does not wait and gets no reply.
 */
package org.velreren.video.nativelib.pm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import org.velreren.video.nativelib.model.SourceWrapper;

public interface IStateCallback extends IInterface {
    abstract class Stub extends Binder implements IStateCallback {
        private static final String DESCRIPTOR = "org.velreren.video.nativelib.pm.IStateCallback";
        static final int TRANSACTION_onStateChanged = IBinder.FIRST_CALL_TRANSACTION;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an org.velreren.video.nativelib.pm.IStateCallback interface,
         * generating a proxy if needed.
         */
        public static IStateCallback asInterface(IBinder obj) {
            // A null binder yields a null callback rather than a Proxy.
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Same-process callers get the implementing object itself, so no parceling happens.
            if (((iin != null) && (iin instanceof IStateCallback))) {
                return ((IStateCallback) iin);
            }
            return new IStateCallback.Stub.Proxy(obj);
        }

        /**
         * Returns the static Proxy.defaultImpl, which stays null unless it is assigned.
         */
        public static IStateCallback getDefaultImpl() {
            return IStateCallback.Stub.Proxy.defaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onStateChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    SourceWrapper _arg0;
                    // Flag 0 means the caller sent no wrapper, so null is passed on to
                    // onStateChanged.
                    if ((0 != data.readInt())) {
                        _arg0 = SourceWrapper.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onStateChanged(_arg0);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Sends onStateChanged over the held remote binder for a client in another process.
         */
        private static class Proxy implements org.velreren.video.nativelib.pm.IStateCallback {
            /**
             * Called locally instead when a transaction is not handled; null by default.
             */
            public static IStateCallback defaultImpl;

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onStateChanged(SourceWrapper source) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if ((source != null)) {
                        _data.writeInt(1);
                        source.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // one-way call, no reply parcel
                    boolean _status = remote.transact(Stub.TRANSACTION_onStateChanged, _data, null, 1);
                    // transact returns false when the remote side does not handle the code; only
                    // then, and only if defaultImpl is set, is the call made locally instead.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onStateChanged(source);
                        return;
                    }
                } finally {
                    // The Parcel comes from a pool via obtain and is returned in finally, even
                    // when transact throws.
                    _data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation with no binder.
     */
    class Default implements IStateCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onStateChanged(SourceWrapper source) {

        }
    }

    /**
     * Declared to throw RemoteException because a Proxy call crosses processes.
     */
    void onStateChanged(SourceWrapper source) throws RemoteException;
}
