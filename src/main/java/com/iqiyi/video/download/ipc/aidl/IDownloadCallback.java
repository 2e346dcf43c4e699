/*
 * Defines the client-side callback contract through which the download side pushes events and asks
 * the client for data. Stub.asInterface turns a received binder into either the in-process
 * implementation or a Proxy2 wrapper. Stub.onTransact decodes code 1 into onDownloadEvent and code
 * 2 into handleRequest, replying with the returned bean. Proxy2 writes the interface token and a
 * presence-flagged bean, then sends code 1 and waits for the reply, so the codes on both sides
 * must stay aligned.
 */
package com.iqiyi.video.download.ipc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import org.velreren.video.module.download.exbean.DownloadExBean;

public interface IDownloadCallback extends IInterface {
    void onDownloadEvent(DownloadExBean request) throws RemoteException;

    //callback过来请求数据，用户返回数据
    DownloadExBean handleRequest(DownloadExBean requet);

    public static abstract class Stub extends Binder implements IDownloadCallback {
        public Stub() {
            attachInterface(this, "com.iqiyi.video.download.ipc.aidl.IDownloadCallback");
        }

        /**
         * Null stays null; queryLocalInterface succeeds only when the binder lives in this process
         * and was attached with the same descriptor, so in-process calls skip parceling.
         */
        public static IDownloadCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.iqiyi.video.download.ipc.aidl.IDownloadCallback");
                return iin != null && iin instanceof IDownloadCallback ? (IDownloadCallback) iin : new Proxy2(obj);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.iqiyi.video.download.ipc.aidl.IDownloadCallback");
                    return true;
                }
                case 1: {
                    data.enforceInterface("com.iqiyi.video.download.ipc.aidl.IDownloadCallback");
                    DownloadExBean _arg0 = null;
                    if (0 != data.readInt()) {
                        _arg0 = DownloadExBean.CREATOR.createFromParcel(data);
                    }
                    onDownloadEvent(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 2 is a round trip: the bean returned by handleRequest is written back
                // behind a presence flag, 1 then the bean, or 0 for null.
                case 2: {
                    data.enforceInterface("com.iqiyi.video.download.ipc.aidl.IDownloadCallback");
                    DownloadExBean _arg0 = null;

                    if (0 != data.readInt()) {
                        _arg0 = DownloadExBean.CREATOR.createFromParcel(data);
                    }
                    DownloadExBean result = handleRequest(_arg0);
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Wraps a remote binder; each call packs its arguments into a fresh Parcel and blocks on
         * transact until the other side replies.
         */
        private static class Proxy2 implements IDownloadCallback {
            private IBinder mRemote;

            Proxy2(IBinder iBinder) {
                mRemote = iBinder;
            }

            @Override
            public void onDownloadEvent(DownloadExBean eventArg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must equal the descriptor the receiving Stub passes to
                    // enforceInterface, or that side rejects the call.
                    data.writeInterfaceToken("com.iqiyi.video.download.ipc.aidl.IDownloadCallback");
                    if (eventArg != null) {
                        data.writeInt(1);
                        // Flag 0 writes the bean as a plain argument; the receiver reads the
                        // leading 1 and rebuilds it through CREATOR.
                        eventArg.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(1, data, reply, 0);
                    // Rethrows here an exception the remote side recorded in the reply; after a
                    // normal return it only consumes the no-exception marker.
                    reply.readException();
                } finally {
                    // Both parcels are recycled in finally, so they go back to the pool even when
                    // transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DownloadExBean handleRequest(DownloadExBean requetArg) {
                return null;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, unlike Stub, which returns itself.
                return mRemote;
            }


        }
    }
}
