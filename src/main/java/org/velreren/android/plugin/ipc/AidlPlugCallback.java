/*
 * Binder interface for four callbacks: an event number, a host IPCBean, a message string and
 * plugin data. Stub.onTransact unpacks each incoming transaction and calls the local
 * implementation. The proxy packs calls with the descriptor token and sends them with flag 1 and
 * no reply parcel. asInterface returns the same-process object when there is one, otherwise a
 * proxy. ParcelHelper prefixes each Parcelable with a presence int so null can cross, and Default
 * is a no-op implementation.
 */
package org.velreren.android.plugin.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import org.velreren.video.module.plugin.exbean.PluginExBean;

public interface AidlPlugCallback extends IInterface {
    public static abstract class Stub extends Binder implements AidlPlugCallback {
        /**
         * Written as the interface token by the proxy and checked by enforceInterface on the
         * receiving side, so both ends must use this exact string.
         */
        private static final String DESCRIPTOR = "org.velreren.android.plugin.ipc.AidlPlugCallback";

        private static class AidlPlugCallbackProxy implements AidlPlugCallback {
            private IBinder binder;

            AidlPlugCallbackProxy(IBinder remote) {
                this.binder = remote;
            }

            public IBinder asBinder() {
                return this.binder;
            }

            public void notifyEvent(int event) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(event);
                    // No reply parcel is passed, so nothing is read back. Unlike notifyHostProcess
                    // and notifyMessage, a RemoteException from transact propagates to the caller.
                    this.binder.transact(4, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            public void notifyHostProcess(IPCBean ipcBean) {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    ParcelHelper.writeParcelable(_data, ipcBean, 0);
                    // RemoteException is printed and swallowed here, so the caller never sees a
                    // failed delivery.
                    this.binder.transact(1, _data, null, 1);
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    _data.recycle();
                }
            }

            public void notifyMessage(String message) {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(message);
                    this.binder.transact(2, _data, null, 1);
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    _data.recycle();
                }
            }

            public void onPluginData(PluginExBean data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    ParcelHelper.writeParcelable(_data, data, 0);
                    this.binder.transact(3, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }
        }
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it within the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static AidlPlugCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A binder from another process has no local interface, so it is wrapped in a proxy
            // that transacts over it.
            if (iin == null || !(iin instanceof AidlPlugCallback)) {
                return new AidlPlugCallbackProxy(obj);
            }
            return (AidlPlugCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only codes 1 through 16777215 have the token checked. A mismatched token makes
            // enforceInterface throw SecurityException.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }
            // Codes 1 to 4 must match the ones the proxy sends: notifyHostProcess, notifyMessage,
            // onPluginData and notifyEvent, in that order.
            switch (code) {
                case 1:
                    notifyHostProcess((IPCBean) ParcelHelper.readParcelable(data, IPCBean.CREATOR));
                    return true;
                case 2:
                    notifyMessage(data.readString());
                    return true;
                case 3:
                    onPluginData((PluginExBean) ParcelHelper.readParcelable(data, PluginExBean.CREATOR));
                    return true;
                case 4:
                    notifyEvent(data.readInt());
                    return true;
                case 1598968902:
                    // Answers a descriptor query by writing DESCRIPTOR into the reply.
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    public static class ParcelHelper {
        ParcelHelper() {
        }

        static void writeParcelable(Parcel parcel, Parcelable v, int flags) {
            writeNullableParcelable(parcel, v, flags);
        }

        static Object readParcelable(Parcel parcel, Parcelable.Creator<?> c) {
            return readNullableParcelable(parcel, c);
        }

        /**
         * Trace: null writes a single int 0. A bean writes int 1 followed by its own fields. The
         * reader relies on this exact order.
         */
        private static <T extends Parcelable> void writeNullableParcelable(Parcel parcel, T v, int flags) {
            if (v != null) {
                parcel.writeInt(1);
                v.writeToParcel(parcel, flags);
                return;
            }
            parcel.writeInt(0);
        }

        private static <T> T readNullableParcelable(Parcel parcel, Parcelable.Creator<T> c) {
            // Any non-zero prefix means an object follows, and zero yields null without reading
            // further.
            return parcel.readInt() != 0 ? c.createFromParcel(parcel) : null;
        }
    }

    /**
     * Does nothing, and asBinder returns null because no binder stands behind it.
     */
    public static class Default implements AidlPlugCallback {
        public void notifyHostProcess(IPCBean data) {
        }

        public void notifyMessage(String json) {
        }

        public void onPluginData(PluginExBean res) {
        }

        public void notifyEvent(int evt) {
        }

        public IBinder asBinder() {
            return null;
        }
    }

    void notifyEvent(int event) throws RemoteException;

    void notifyHostProcess(IPCBean ipcBean) throws RemoteException;

    void notifyMessage(String message) throws RemoteException;

    void onPluginData(PluginExBean data) throws RemoteException;
}
