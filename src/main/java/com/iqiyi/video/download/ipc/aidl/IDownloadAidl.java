/*
 * Defines the server-side binder contract for download requests: register or unregister a
 * callback, query info with a DownloadExBean, and add a task. Stub unpacks incoming transactions
 * and routes codes 1 to 4 to those abstract methods, which a subclass implements. Each bean
 * travels as an int presence flag followed by its parcel, so a null argument or result crosses the
 * process boundary as a 0 flag.
 */
package com.iqiyi.video.download.ipc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import org.velreren.video.module.download.exbean.DownloadExBean;

// 组件间通信桥接类,servier端
public interface IDownloadAidl extends IInterface {
    void registerCallback(IDownloadCallback callback);

    void unregisterCallback(IDownloadCallback callback);

    DownloadExBean requestInfo(DownloadExBean request);

    void addTask(DownloadExBean request);

    /**
     * Subclasses supply the four operations; onTransact maps code 1 to registerCallback, 2 to
     * unregisterCallback, 3 to addTask and 4 to requestInfo.
     */
    public static abstract class Stub extends Binder implements IDownloadAidl {


        public Stub() {
            // Registering the descriptor lets queryLocalInterface with the same string return this
            // object in-process; it must match the descriptor checked by enforceInterface below.
            attachInterface(this, "com.iqiyi.video.download.ipc.aidl.IDownloadAidl");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.iqiyi.video.download.ipc.aidl.IDownloadAidl");
                    return true;
                }

                case 4: {
                    data.enforceInterface("com.iqiyi.video.download.ipc.aidl.IDownloadAidl");
                    DownloadExBean _arg0 = null;

                    // A 0 flag means the caller sent null, so requestInfo receives null; a nonzero
                    // flag means a bean follows.
                    if (0 != data.readInt()) {
                        _arg0 = DownloadExBean.CREATOR.createFromParcel(data);
                    }

                    DownloadExBean _result = requestInfo(_arg0);

                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the bean as
                        // a return value.
                        _result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                }

                case 1: {
                    data.enforceInterface("com.iqiyi.video.download.ipc.aidl.IDownloadAidl");
                    // The callback arrives as a binder; asInterface hands back the local object
                    // in-process, a proxy otherwise, or null when no binder was sent.
                    registerCallback(IDownloadCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }

                case 2: {
                    data.enforceInterface("com.iqiyi.video.download.ipc.aidl.IDownloadAidl");
                    unregisterCallback(IDownloadCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();

                    return true;

                }
                case 3: {
                    data.enforceInterface("com.iqiyi.video.download.ipc.aidl.IDownloadAidl");
                    DownloadExBean _arg0 = null;

                    if (0 != data.readInt()) {
                        _arg0 = DownloadExBean.CREATOR.createFromParcel(data);
                    }
                    addTask(_arg0);
                    reply.writeNoException();

                    return true;

                }
            }
            // Codes not handled here go to Binder.onTransact, which returns false for unknown
            // ones.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
