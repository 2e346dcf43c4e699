/*
 * Binder interface with a single call, setDownloadInfo. On the service side, Stub.onTransact
 * unpacks a parcel and calls the implementation. On the client side, Proxy2 packs the arguments
 * and sends them across the binder. asInterface gives back the local Stub when the binder lives in
 * the same process, so no parceling happens there. The proxy writes the token, the int and the
 * string in the same order that onTransact reads them, and the two must stay in step.
 */
package com.norvabex.ads.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 用来做进程间消息传递的AIDL
 */

public interface IAdsClientAidlInterface extends IInterface  {

    void setDownloadInfo(int type, String msg) throws RemoteException;

    abstract class Stub extends Binder implements IAdsClientAidlInterface {
        private static final String DESCRIPTOR = "com.norvabex.ads.remote.IAdsClientAidlInterface";

        /**
         * The first code available for user-defined transactions.
         */
        static final int TRANSACTION_setDownloadInfo = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            // Lets queryLocalInterface on this binder return the stub itself for same-process
            // callers.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IAdsClientAidlInterface asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null local interface means the caller shares the process, so the object is
            // returned for direct calls.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAdsClientAidlInterface))) {
                return ((IAdsClientAidlInterface) iin);
            }
            return new Proxy2(obj);
        }

        public static IAdsClientAidlInterface getDefaultImpl() {
            // Returns the proxy's static fallback, which is used only when transact reports that
            // the call was not handled.
            return Proxy2.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            // Answers the interface query with the descriptor so a peer can check which interface
            // it is talking to.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }

            if (code == TRANSACTION_setDownloadInfo) {
                // Throws SecurityException if the parcel's interface token is not this DESCRIPTOR.
                data.enforceInterface(DESCRIPTOR);
                final int arg0 = data.readInt();
                final String arg1 = data.readString();
                this.setDownloadInfo(arg0, arg1);
                // Writes the success header that the proxy's readException expects to read.
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy2 implements IAdsClientAidlInterface {
            public static IAdsClientAidlInterface sDefaultImpl;
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void setDownloadInfo(int type, String info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeString(info);
                    // Flags 0 make this a blocking two-way call that waits for the reply parcel.
                    boolean _status = remote.transact(Stub.TRANSACTION_setDownloadInfo, _data, _reply, 0);

                    // transact returns false for an unhandled code; in that case a set default
                    // implementation takes the call, and otherwise readException rethrows any
                    // exception the remote side wrote.
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setDownloadInfo(type, info);
                    } else {
                        _reply.readException();
                    }
                } finally {
                    // The pooled parcels are recycled even if transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }

    /**
     * No-op implementation whose asBinder returns null.
     */
    class Default implements IAdsClientAidlInterface {
        @Override
        public void setDownloadInfo(int type, String info) {
            // do nothing
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
