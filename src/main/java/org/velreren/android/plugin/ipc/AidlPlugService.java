/*
 * Binder interface for a plugin service, using 14 transaction codes for callback registration,
 * plugin queries and data delivery. Stub.onTransact reads arguments in the order the proxy writes
 * them. Codes 3, 5, 6, 7, 8 and 13 get a reply: a no-exception header followed by the result. The
 * proxy sends those six with flag 0 and calls readException before reading the value, while the
 * rest go out with flag 1 and a null reply parcel. Some proxy methods catch RemoteException and
 * return null or nothing, and the others let it propagate. Default returns neutral values.
 */
package org.velreren.android.plugin.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

import org.velreren.video.module.plugin.exbean.PluginExBean;

public interface AidlPlugService extends IInterface {
    /**
     * The five methods declared without throws — clearAll, getDataFromPlugin, getPluginVersion,
     * getPluginNames and unregisterCallback — catch RemoteException inside the proxy.
     */
    void clearAll();

    void dispatchIpcBean(IPCBean bean) throws RemoteException;

    /**
     * Sent as code 13, the only data call here that waits for and returns a bean.
     */
    PluginExBean getDataFromPlugin(PluginExBean data);

    /**
     * Sent as code 3 and answered with a single int.
     */
    int getServiceVersion() throws RemoteException;

    String getPluginVersion();

    List<String> getPluginNames();

    void receiveData(PluginExBean data) throws RemoteException;

    void registerCallback(AidlPlugCallback callback) throws RemoteException;

    boolean isPluginRunning(String id) throws RemoteException;

    boolean isPluginInstalled(String id) throws RemoteException;

    void sendDataToPlugin(PluginExBean data) throws RemoteException;

    /**
     * The bean is written before the callback binder, and stub case 12 reads them in the same
     * order.
     */
    void sendDataWithCallback(PluginExBean data, AidlPlugCallback callback) throws RemoteException;

    void unregisterCallback(AidlPlugCallback callback);

    void updatePluginNames(List<String> list) throws RemoteException;
    public static abstract class Stub extends Binder implements AidlPlugService {
        /**
         * Both sides must use this exact string, because it is the token written by the proxy and
         * checked by enforceInterface.
         */
        private static final String DESCRIPTOR = "org.velreren.android.plugin.ipc.AidlPlugService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AidlPlugService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Without a same-process implementation, calls go through a proxy that transacts on
            // the binder.
            if (iin == null || !(iin instanceof AidlPlugService)) {
                return new AidlPlugServiceProxy(obj);
            }
            return (AidlPlugService) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes 1 through 16777215 must carry the DESCRIPTOR token, or enforceInterface throws
            // SecurityException.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }
            // Answers a descriptor query with DESCRIPTOR before the switch runs.
            if (code == 1598968902) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case 1:
                    // A null binder becomes a null callback. A remote one becomes an
                    // AidlPlugCallback proxy, and a same-process one is the local Stub.
                    registerCallback(AidlPlugCallback.Stub.asInterface(data.readStrongBinder()));
                    return true;
                case 2:
                    unregisterCallback(AidlPlugCallback.Stub.asInterface(data.readStrongBinder()));
                    return true;
                case 3:
                    int _result = getServiceVersion();
                    // writeNoException has to come before the value, because the proxy calls
                    // readException first and only then reads the int.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case 4:
                    clearAll();
                    return true;
                case 5:
                    boolean _result2 = isPluginInstalled(data.readString());
                    reply.writeNoException();
                    // The boolean crosses as 1 or 0, and the proxy treats any non-zero value as
                    // true.
                    reply.writeInt(_result2 ? 1 : 0);
                    return true;
                case 6:
                    boolean _result3 = isPluginRunning(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result3 ? 1 : 0);
                    return true;
                case 7:
                    String _result4 = getPluginVersion();
                    reply.writeNoException();
                    reply.writeString(_result4);
                    return true;
                case 8:
                    List<String> result = getPluginNames();
                    reply.writeNoException();
                    // Read back on the proxy side with createStringArrayList.
                    reply.writeStringList(result);
                    return true;
                case 9:
                    dispatchIpcBean((IPCBean) ParcelHelper.readParcelable(data, IPCBean.CREATOR));
                    return true;
                case 10:
                    // Matches writeStringList in the proxy's updatePluginNames.
                    updatePluginNames(data.createStringArrayList());
                    return true;
                case 11:
                    sendDataToPlugin((PluginExBean) ParcelHelper.readParcelable(data, PluginExBean.CREATOR));
                    return true;
                case 12:
                    sendDataWithCallback((PluginExBean) ParcelHelper.readParcelable(data, PluginExBean.CREATOR), AidlPlugCallback.Stub.asInterface(data.readStrongBinder()));
                    return true;
                case 13:
                    PluginExBean _result5 = getDataFromPlugin((PluginExBean) ParcelHelper.readParcelable(data, PluginExBean.CREATOR));
                    reply.writeNoException();
                    // The result uses the same presence-int prefix, so a null bean reaches the
                    // proxy as null.
                    ParcelHelper.writeParcelable(reply, _result5, 1);
                    return true;
                case 14:
                    receiveData((PluginExBean) ParcelHelper.readParcelable(data, PluginExBean.CREATOR));
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Packs each call into a Parcel and sends it over the remote binder, using the same codes
         * that onTransact dispatches on.
         */
        private static class AidlPlugServiceProxy implements AidlPlugService {
            private IBinder binder;

            AidlPlugServiceProxy(IBinder remote) {
                this.binder = remote;
            }

            public IBinder asBinder() {
                return this.binder;
            }

            public void registerCallback(AidlPlugCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Sends the callback's binder so the service side can rebuild it with
                    // asInterface. The null reply matches stub case 1, which writes nothing back.
                    _data.writeStrongInterface(callback);
                    this.binder.transact(1, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            public void clearAll() {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.binder.transact(4, _data, null, 1);
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    _data.recycle();
                }
            }

            public boolean isPluginInstalled(String id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(id);
                    this.binder.transact(5, _data, _reply, 0);
                    // Rethrows any exception the stub side recorded in the reply header before the
                    // result is read.
                    _reply.readException();
                    // The stub writes 1 or 0, so 1 gives true and 0 gives false.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean isPluginRunning(String id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(id);
                    this.binder.transact(6, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void updatePluginNames(List<String> ids) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeStringList(ids);
                    this.binder.transact(10, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            public int getServiceVersion() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.binder.transact(3, _data, _reply, 0);
                    // Must come before readInt so the no-exception header is consumed first.
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void receiveData(PluginExBean data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    ParcelHelper.writeParcelable(_data, data, 0);
                    this.binder.transact(14, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            public List<String> getPluginNames() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.binder.transact(8, _data, _reply, 0);
                    _reply.readException();
                    // On RemoteException the catch below returns null instead of a list.
                    return _reply.createStringArrayList();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void unregisterCallback(AidlPlugCallback callback) {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeStrongInterface(callback);
                    this.binder.transact(2, _data, null, 1);
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    _data.recycle();
                }
            }

            public void sendDataToPlugin(PluginExBean data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    ParcelHelper.writeParcelable(_data, data, 0);
                    this.binder.transact(11, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            public void dispatchIpcBean(IPCBean bean) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    ParcelHelper.writeParcelable(_data, bean, 0);
                    this.binder.transact(9, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            public PluginExBean getDataFromPlugin(PluginExBean data) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    ParcelHelper.writeParcelable(_data, data, 0);
                    this.binder.transact(13, _data, _reply, 0);
                    _reply.readException();
                    // Yields null either when the service replied with a 0 presence int or when
                    // the call failed with a RemoteException.
                    return (PluginExBean) ParcelHelper.readParcelable(_reply, PluginExBean.CREATOR);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void sendDataWithCallback(PluginExBean data, AidlPlugCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    ParcelHelper.writeParcelable(_data, data, 0);
                    // The bean goes first and the callback second, the order stub case 12 reads
                    // them in.
                    _data.writeStrongInterface(callback);
                    this.binder.transact(12, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            public String getPluginVersion() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.binder.transact(7, _data, _reply, 0);
                    _reply.readException();
                    // Returns null on RemoteException, while Default's version returns an empty
                    // string.
                    return _reply.readString();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation: queries answer false, 0, null or "" and the calls do nothing.
     */
    public static class Default implements AidlPlugService {
        public void clearAll() {
        }

        public boolean isPluginInstalled(String id) {
            return false;
        }

        public void registerCallback(AidlPlugCallback callback) {
        }

        public void unregisterCallback(AidlPlugCallback callback) {
        }

        public IBinder asBinder() {
            return null;
        }

        public List<String> getPluginNames() {
            return null;
        }

        public String getPluginVersion() {
            return "";
        }

        public PluginExBean getDataFromPlugin(PluginExBean data) {
            return null;
        }

        public boolean isPluginRunning(String id) {
            return false;
        }

        public void updatePluginNames(List<String> list) {
        }

        public int getServiceVersion() {
            return 0;
        }

        public void dispatchIpcBean(IPCBean bean) {
        }

        public void receiveData(PluginExBean data) {
        }

        public void sendDataToPlugin(PluginExBean data) {
        }

        public void sendDataWithCallback(PluginExBean data, AidlPlugCallback callback) {
        }
    }

    /**
     * Uses the same presence-int format as AidlPlugCallback.ParcelHelper, so beans written by
     * either helper read back the same way.
     */
    public static class ParcelHelper {
        ParcelHelper() {
        }

        static void writeParcelable(Parcel parcel, Parcelable v, int flags) {
            writeNullableParcelable(parcel, v, flags);
        }

        static Object readParcelable(Parcel parcel, Parcelable.Creator<?> c) {
            return readNullableParcelable(parcel, c);
        }

        private static <T extends Parcelable> void writeNullableParcelable(Parcel parcel, T v, int flags) {
            // Trace: a bean is written as 1 followed by its fields, and null as a single 0.
            // readNullableParcelable reverses this.
            if (v != null) {
                parcel.writeInt(1);
                v.writeToParcel(parcel, flags);
                return;
            }
            parcel.writeInt(0);
        }

        private static <T> T readNullableParcelable(Parcel parcel, Parcelable.Creator<T> c) {
            return parcel.readInt() != 0 ? c.createFromParcel(parcel) : null;
        }
    }

}
