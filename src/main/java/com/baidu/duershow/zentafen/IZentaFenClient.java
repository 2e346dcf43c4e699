/*
 * Defines the Binder contract for calls back into a registered client. The side holding a Proxy
 * packs each call's strings into a Parcel and sends it with a fixed transaction code. The client's
 * Stub subclass checks the interface token, reads the strings in the same order in onTransact and
 * calls its own implementation. onDirective, onUIControlDirective and onEvent are sent one-way, so
 * the caller neither waits nor sees remote failures; only onGetStatus blocks for a reply string.
 * When the remote does not handle a code, a process-wide default set once through
 * Stub.setDefaultImpl takes the call, and Default gives a no-op base for that.
 */
package com.baidu.duershow.zentafen;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IZentaFenClient extends IInterface {
    String onGetStatus(String hint, String wellknownName) throws RemoteException;

    void onDirective(String directive, String wellknownName) throws RemoteException;

    void onUIControlDirective(String wellknownName) throws RemoteException;

    void onEvent(String event, String wellknownName) throws RemoteException;

    /**
     * Receiving side of the contract: subclass it and implement the four callbacks. The instance
     * is its own binder (asBinder returns this), so it can be handed to
     * IZentaFenService.registerVideoClient as is.
     */
    public static abstract class Stub extends Binder implements IZentaFenClient {
        private static final String DESCRIPTOR = "com.baidu.duershow.zentafen.IZentaFenClient";
        /**
         * Proxy.transact and onTransact must agree on these numbers; the switch in onTransact uses
         * the literal values, so changing a constant alone changes neither side.
         */
        static final int TRANSACTION_onDirective = 1;
        static final int TRANSACTION_onUIControlDirective = 2;
        static final int TRANSACTION_onGetStatus = 3;
        static final int TRANSACTION_onEvent = 4;

        public Stub() {
            // Registers this object under the descriptor, which lets queryLocalInterface in
            // asInterface find it when caller and object share a process.
            this.attachInterface(this, "com.baidu.duershow.zentafen.IZentaFenClient");
        }

        /**
         * Returns null for a null binder, the object itself when it lives in this process, and
         * otherwise a new Proxy that marshals every call across Binder.
         */
        public static IZentaFenClient asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.baidu.duershow.zentafen.IZentaFenClient");
                return (IZentaFenClient) (iin != null && iin instanceof IZentaFenClient ? (IZentaFenClient) iin : new Proxy(obj));
            }
        }

        public static IZentaFenClient getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * The slot can be filled only once per process: once a default is set, any further call
         * throws, while passing null returns false and leaves the slot empty.
         */
        public static boolean setDefaultImpl(IZentaFenClient impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case checks the token written by Proxy, then reads strings in exactly the order
            // Proxy wrote them; swapping two reads would silently swap the arguments. The one-way
            // cases write nothing to reply.
            switch (code) {
                case 1:
                    data.enforceInterface("com.baidu.duershow.zentafen.IZentaFenClient");
                    String directiveData = data.readString();
                    String directiveExtra = data.readString();
                    this.onDirective(directiveData, directiveExtra);
                    return true;
                case 2:
                    data.enforceInterface("com.baidu.duershow.zentafen.IZentaFenClient");
                    String controlJson = data.readString();
                    this.onUIControlDirective(controlJson);
                    return true;
                case 3:
                    data.enforceInterface("com.baidu.duershow.zentafen.IZentaFenClient");
                    String statusHint = data.readString();
                    String statusName = data.readString();
                    // Only this synchronous call writes a reply: the no-exception header first,
                    // then the result, matching readException followed by readString in
                    // Proxy.onGetStatus.
                    String _result = this.onGetStatus(statusHint, statusName);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case 4:
                    data.enforceInterface("com.baidu.duershow.zentafen.IZentaFenClient");
                    String eventInfo = data.readString();
                    String eventName = data.readString();
                    this.onEvent(eventInfo, eventName);
                    return true;
                // 1598968902 is Binder's INTERFACE_TRANSACTION code; the answer is the descriptor,
                // which lets a caller check what interface this binder implements.
                case 1598968902:
                    reply.writeString("com.baidu.duershow.zentafen.IZentaFenClient");
                    return true;
                default:
                    // Unknown codes go to Binder, which handles its own system transactions and
                    // returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IZentaFenClient {
            /**
             * Shared by every Proxy of this interface and read through Stub.getDefaultImpl; it is
             * consulted only when transact returns false.
             */
            public static IZentaFenClient sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.baidu.duershow.zentafen.IZentaFenClient";
            }

            @Override
            public void onDirective(String json, String wellknowName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.baidu.duershow.zentafen.IZentaFenClient");
                    _data.writeString(json);
                    _data.writeString(wellknowName);
                    // Flag 1 is FLAG_ONEWAY with a null reply parcel, so this returns once the
                    // transaction is queued. A false result means the remote did not handle code
                    // 1, and the default implementation, if one is set, is then called locally
                    // with the same arguments.
                    boolean _status = this.mRemote.transact(1, _data, (Parcel) null, 1);
                    if (!_status && com.baidu.duershow.zentafen.IZentaFenClient.Stub.getDefaultImpl() != null) {
                        com.baidu.duershow.zentafen.IZentaFenClient.Stub.getDefaultImpl().onDirective(json, wellknowName);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onUIControlDirective(String json) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.baidu.duershow.zentafen.IZentaFenClient");
                    _data.writeString(json);
                    boolean _status = this.mRemote.transact(2, _data, (Parcel) null, 1);
                    if (!_status && com.baidu.duershow.zentafen.IZentaFenClient.Stub.getDefaultImpl() != null) {
                        com.baidu.duershow.zentafen.IZentaFenClient.Stub.getDefaultImpl().onUIControlDirective(json);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public String onGetStatus(String hint, String wellknowName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken("com.baidu.duershow.zentafen.IZentaFenClient");
                    _data.writeString(hint);
                    _data.writeString(wellknowName);
                    // Flags 0 makes this a blocking call. When the default takes over, the reply
                    // parcel is never read; otherwise readException rethrows any exception the
                    // remote reported before the result string is read.
                    boolean _status = this.mRemote.transact(3, _data, _reply, 0);
                    if (!_status && com.baidu.duershow.zentafen.IZentaFenClient.Stub.getDefaultImpl() != null) {
                        _result = com.baidu.duershow.zentafen.IZentaFenClient.Stub.getDefaultImpl().onGetStatus(hint, wellknowName);
                    } else {
                        _reply.readException();
                        _result = _reply.readString();
                    }
                } finally {
                    // Both parcels go back to the pool on every path, including when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void onEvent(String json, String wellknowName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.baidu.duershow.zentafen.IZentaFenClient");
                    _data.writeString(json);
                    _data.writeString(wellknowName);
                    boolean _status = this.mRemote.transact(4, _data, (Parcel) null, 1);
                    if (!_status && com.baidu.duershow.zentafen.IZentaFenClient.Stub.getDefaultImpl() != null) {
                        com.baidu.duershow.zentafen.IZentaFenClient.Stub.getDefaultImpl().onEvent(json, wellknowName);
                        return;
                    }
                } finally {
                    _data.recycle();
                }

            }
        }
    }

    /**
     * No-op implementation for setDefaultImpl. onGetStatus answers null. asBinder returns null, so
     * passing an instance to registerVideoClient sends a null binder.
     */
    class Default implements IZentaFenClient {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onDirective(String json, String wellknowName) {
        }

        @Override
        public void onEvent(String json, String wellknowName) {
        }

        @Override
        public String onGetStatus(String hint, String wellknowName) {
            return null;
        }

        @Override
        public void onUIControlDirective(String json) {
        }
    }
}
