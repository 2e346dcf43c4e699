/*
 * Binder contract for the host's plugin-boot service. The interface lists seven commands. Stub
 * unmarshals incoming transactions in the serving process and dispatches them to its own abstract
 * methods. Proxy marshals the same calls on the client side, always as one-way transactions. Each
 * parcel starts with the interface token, then any string argument, then an int presence marker (1
 * or 0), followed by the IPCBean's fields when the marker is 1. Proxy and Stub must agree on every
 * transaction code and on this field order, or calls land on the wrong method or misread the
 * parcel.
 */
package org.velreren.android.plugin.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPluginBootHelper extends IInterface {
    /**
     * Proxy sends every method one-way, so a remote caller never learns whether the implementation
     * succeeded.
     */
    public void startService(IPCBean bean) throws RemoteException;

    public void startAndBindService(String serviceName, IPCBean bean) throws RemoteException;

    public void stopPluginService(IPCBean bean) throws RemoteException;

    public void startPlugin(IPCBean bean) throws RemoteException;

    public void notifyPlugLogin() throws RemoteException;

    public void notifyPlugLogout() throws RemoteException;

    public void notifyDownloadStatus(IPCBean bean) throws RemoteException;

    public abstract static class Stub extends Binder implements IPluginBootHelper {
        /**
         * Written as the first item of every Proxy parcel and checked by enforceInterface in
         * onTransact. asInterface also uses it to find a same-process Stub, so both sides must use
         * the same string.
         */
        private static final String DESCRIPTOR = "org.velreren.android.plugin.ipc.IPluginBootHelper";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION and must be unique. Offset 1 belongs to
         * startAndBindService, declared below, so the offsets in use run 0 through 6 with no gaps.
         */
        static final int TRANSACTION_startservice = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_startplugin = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_login = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_logout = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_downloadstatus = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_stopPluginService = (IBinder.FIRST_CALL_TRANSACTION + 6);

        static final int TRANSACTION_startAndBindService = (IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * attachInterface registers this object under DESCRIPTOR, so queryLocalInterface in
         * asInterface can hand it straight to callers in the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local Stub when the binder lives in this process,
         * and otherwise a Proxy that marshals every call through transact.
         */
        public static IPluginBootHelper asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof IPluginBootHelper)) {
                return (IPluginBootHelper) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case checks the interface token first, then reads arguments in exactly the
            // order the matching Proxy wrote them. None writes a reply, because every Proxy call
            // is one-way and passes a null reply parcel.
            switch (code) {
                // The framework's descriptor query; it is answered with the descriptor string and
                // needs no token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_startservice: {
                    data.enforceInterface(DESCRIPTOR);
                    IPCBean pib;
                    // A nonzero marker means an IPCBean follows and is rebuilt through its
                    // CREATOR. Zero means the sender passed null, which reaches the implementation
                    // as null.
                    if (0 != data.readInt()) {
                        pib = IPCBean.CREATOR.createFromParcel(data);
                    } else {
                        pib = null;
                    }
                    this.startService(pib);
                    return true;
                }
                case TRANSACTION_startplugin: {
                    data.enforceInterface(DESCRIPTOR);
                    IPCBean pib;
                    if (0 != data.readInt()) {
                        pib = IPCBean.CREATOR.createFromParcel(data);
                    } else {
                        pib = null;
                    }
                    this.startPlugin(pib);
                    return true;
                }
                case TRANSACTION_startAndBindService: {
                    data.enforceInterface(DESCRIPTOR);
                    // The service name is read before the bean marker because
                    // Proxy.startAndBindService writes it first; swapping these reads would
                    // misparse the parcel.
                    String serviceName = data.readString();

                    IPCBean pib;
                    if (0 != data.readInt()) {
                        pib = IPCBean.CREATOR.createFromParcel(data);
                    } else {
                        pib = null;
                    }
                    this.startAndBindService(serviceName, pib);
                    return true;
                }
                case TRANSACTION_login: {
                    data.enforceInterface(DESCRIPTOR);
                    this.notifyPlugLogin();
                    return true;
                }

                case TRANSACTION_logout: {
                    data.enforceInterface(DESCRIPTOR);
                    this.notifyPlugLogout();
                    return true;
                }
                case TRANSACTION_downloadstatus: {
                    data.enforceInterface(DESCRIPTOR);
                    IPCBean pib;
                    if (0 != data.readInt()) {
                        pib = IPCBean.CREATOR.createFromParcel(data);
                    } else {
                        pib = null;
                    }
                    this.notifyDownloadStatus(pib);
                    return true;
                }

                case TRANSACTION_stopPluginService: {
                    data.enforceInterface(DESCRIPTOR);
                    IPCBean pib;
                    if (0 != data.readInt()) {
                        pib = IPCBean.CREATOR.createFromParcel(data);
                    } else {
                        pib = null;
                    }
                    this.stopPluginService(pib);
                    return true;
                }
            }
            // Unrecognised codes fall through to Binder's default handling, which returns false
            // for codes it does not know.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPluginBootHelper {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void startService(IPCBean bean) throws RemoteException {
                // The pooled parcel from Parcel.obtain is recycled in finally, so it is released
                // even when transact throws RemoteException.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (bean != null) {
                        // Marker 1 tells onTransact to read an IPCBean next; writeToParcel must
                        // write fields in the order CREATOR reads them.
                        data.writeInt(1);
                        bean.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY makes transact return without waiting for the remote method to
                    // run. No reply parcel is needed, and exceptions thrown by the remote
                    // implementation do not come back to this caller.
                    mRemote.transact(Stub.TRANSACTION_startservice, data, null, Binder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void startAndBindService(String serviceName, IPCBean bean) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // String first, then marker and bean, matching the read order in onTransact's
                    // startAndBindService case.
                    data.writeString(serviceName);
                    if (bean != null) {
                        data.writeInt(1);
                        bean.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_startAndBindService, data, null, Binder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void startPlugin(IPCBean bean) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (bean != null) {
                        data.writeInt(1);
                        bean.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_startplugin, data, null, Binder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void stopPluginService(IPCBean bean) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (bean != null) {
                        data.writeInt(1);
                        bean.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_stopPluginService, data, null, Binder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void notifyPlugLogin() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the interface token is sent; the Stub reads nothing else for login.
                    mRemote.transact(Stub.TRANSACTION_login, data, null, Binder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void notifyPlugLogout() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_logout, data, null, Binder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void notifyDownloadStatus(IPCBean ipcBean) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (ipcBean != null) {
                        data.writeInt(1);
                        ipcBean.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_downloadstatus, data, null, Binder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
