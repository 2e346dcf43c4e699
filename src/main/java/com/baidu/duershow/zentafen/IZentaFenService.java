/*
 * Defines the Binder contract a client app uses to reach the service side. It registers and
 * unregisters its IZentaFenClient callback and pushes app status, player status, UI control data
 * and bot requests as strings. The Proxy writes the interface token and arguments into a Parcel
 * and sends each call one-way with its transaction code. The service's Stub subclass checks the
 * token, reads the arguments in the same order and calls its implementation. Since every call here
 * is one-way, none returns data or reports a remote exception, and in these two interfaces the
 * only channel back to the app is the registered IZentaFenClient. A default set once through
 * setDefaultImpl receives calls the remote does not handle.
 */
package com.baidu.duershow.zentafen;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IZentaFenService extends IInterface {
    void registerVideoClient(IZentaFenClient zentaFen, String wellknowName) throws RemoteException;

    void unregisterVideoClient(IZentaFenClient zentaFen) throws RemoteException;

    void onAppStatusChanged(String pkgName) throws RemoteException;

    void onPlayerStatusChanged(String status, String data) throws RemoteException;

    void updateUIControlData(String wellknowName) throws RemoteException;

    void onBotRequest(String pkgName, String data) throws RemoteException;

    void onAppStatusChangedV2(String pkgName, String appExtra) throws RemoteException;

    /**
     * Service-side base class: a subclass implements the seven calls, and asInterface gives
     * callers either that object directly or a Proxy to it.
     */
    public static abstract class Stub extends Binder implements IZentaFenService {
        private static final String DESCRIPTOR = "com.baidu.duershow.zentafen.IZentaFenService";
        /**
         * Codes are matched by number, not by declaration or method order; Proxy sends
         * onAppStatusChangedV2 with 7 although its method sits before onPlayerStatusChanged, and
         * onTransact reads it under case 7.
         */
        static final int TRANSACTION_registerVideoClient = 1;
        static final int TRANSACTION_unregisterVideoClient = 2;
        static final int TRANSACTION_onAppStatusChanged = 3;
        static final int TRANSACTION_onPlayerStatusChanged = 4;
        static final int TRANSACTION_updateUIControlData = 5;
        static final int TRANSACTION_onBotRequest = 6;
        static final int TRANSACTION_onAppStatusChangedV2 = 7;

        public Stub() {
            // Attaching under the descriptor is what lets asInterface return this object itself,
            // without a Proxy, to callers in the same process.
            this.attachInterface(this, "com.baidu.duershow.zentafen.IZentaFenService");
        }

        /**
         * Null in, null out; a same-process binder that matches the descriptor comes back as the
         * service object, and any other binder is wrapped in a Proxy.
         */
        public static IZentaFenService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.baidu.duershow.zentafen.IZentaFenService");
                return (IZentaFenService) (iin != null && iin instanceof IZentaFenService ? (IZentaFenService) iin : new Proxy(obj));
            }
        }

        public static IZentaFenService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Throws whenever a default is already present, even for a null argument; a null argument
         * with an empty slot returns false and changes nothing.
         */
        public static boolean setDefaultImpl(IZentaFenService impl) {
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
            // Every case starts with enforceInterface, which rejects a parcel whose token is not
            // this descriptor before any argument is read.
            switch (code) {
                case 1:
                    data.enforceInterface("com.baidu.duershow.zentafen.IZentaFenService");
                    // The client arrives as a binder: asInterface turns it into a Proxy when it
                    // lives in another process, the caller's own object when it is local, and null
                    // when the sender passed a null client.
                    IZentaFenClient main = com.baidu.duershow.zentafen.IZentaFenClient.Stub.asInterface(data.readStrongBinder());
                    String client = data.readString();
                    this.registerVideoClient(main, client);
                    return true;
                case 2:
                    data.enforceInterface("com.baidu.duershow.zentafen.IZentaFenService");
                    // Unregistration carries only the binder, converted the same way as in
                    // registration; no name is sent with it.
                    IZentaFenClient client1 = com.baidu.duershow.zentafen.IZentaFenClient.Stub.asInterface(data.readStrongBinder());
                    this.unregisterVideoClient(client1);
                    return true;
                case 3:
                    data.enforceInterface("com.baidu.duershow.zentafen.IZentaFenService");
                    String playerStatus = data.readString();
                    this.onAppStatusChanged(playerStatus);
                    return true;
                case 4:
                    data.enforceInterface("com.baidu.duershow.zentafen.IZentaFenService");
                    String uiControlData = data.readString();
                    // Two strings in the order Proxy.onPlayerStatusChanged writes them: player
                    // control data first, then the DuerOS data.
                    String duerOSData = data.readString();
                    this.onPlayerStatusChanged(uiControlData, duerOSData);
                    return true;
                case 5:
                    data.enforceInterface("com.baidu.duershow.zentafen.IZentaFenService");
                    String textReadResource = data.readString();
                    this.updateUIControlData(textReadResource);
                    return true;
                case 6:
                    data.enforceInterface("com.baidu.duershow.zentafen.IZentaFenService");
                    String pkgName = data.readString();
                    String botData = data.readString();
                    this.onBotRequest(pkgName, botData);
                    return true;
                case 7:
                    data.enforceInterface("com.baidu.duershow.zentafen.IZentaFenService");
                    // The package name is read before the extra string, matching the write order
                    // in Proxy.onAppStatusChangedV2.
                    String appPkgName = data.readString();
                    String appExtra = data.readString();
                    this.onAppStatusChangedV2(appPkgName, appExtra);
                    return true;
                // Binder's INTERFACE_TRANSACTION code; the reply is the descriptor string.
                case 1598968902:
                    reply.writeString("com.baidu.duershow.zentafen.IZentaFenService");
                    return true;
                default:
                    // Codes outside 1 to 7 fall through to Binder, which handles its own system
                    // transactions and otherwise returns false.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IZentaFenService {
            /**
             * One default per process, shared by all service proxies; Stub.setDefaultImpl guards
             * it against being replaced.
             */
            public static IZentaFenService sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.baidu.duershow.zentafen.IZentaFenService";
            }

            @Override
            public void registerVideoClient(IZentaFenClient main, String wellknowClient) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.baidu.duershow.zentafen.IZentaFenService");
                    // A null client is sent as a null binder and does not fail here; the receiving
                    // Stub then passes null to registerVideoClient.
                    _data.writeStrongBinder(main != null ? main.asBinder() : null);
                    _data.writeString(wellknowClient);
                    // Flag 1 (FLAG_ONEWAY) with no reply parcel: the call returns without waiting
                    // for the service, and exceptions thrown there do not come back to the caller.
                    boolean _status = this.mRemote.transact(1, _data, (Parcel) null, 1);
                    // transact returning false means the remote did not handle code 1; only then,
                    // and only with a default set, is the call repeated locally on that default.
                    if (!_status && com.baidu.duershow.zentafen.IZentaFenService.Stub.getDefaultImpl() != null) {
                        com.baidu.duershow.zentafen.IZentaFenService.Stub.getDefaultImpl().registerVideoClient(main, wellknowClient);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void unregisterVideoClient(IZentaFenClient main) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.baidu.duershow.zentafen.IZentaFenService");
                    // The binder written here must be the one sent at registration for the
                    // receiving side to see the same client, so callers should pass the same
                    // IZentaFenClient instance.
                    _data.writeStrongBinder(main != null ? main.asBinder() : null);
                    boolean _status = this.mRemote.transact(2, _data, (Parcel) null, 1);
                    if (!_status && com.baidu.duershow.zentafen.IZentaFenService.Stub.getDefaultImpl() != null) {
                        com.baidu.duershow.zentafen.IZentaFenService.Stub.getDefaultImpl().unregisterVideoClient(main);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onAppStatusChanged(String pkgName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.baidu.duershow.zentafen.IZentaFenService");
                    _data.writeString(pkgName);
                    boolean _status = this.mRemote.transact(3, _data, (Parcel) null, 1);
                    if (!_status && com.baidu.duershow.zentafen.IZentaFenService.Stub.getDefaultImpl() != null) {
                        com.baidu.duershow.zentafen.IZentaFenService.Stub.getDefaultImpl().onAppStatusChanged(pkgName);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onAppStatusChangedV2(String pkgName, String appExtra) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.baidu.duershow.zentafen.IZentaFenService");
                    _data.writeString(pkgName);
                    _data.writeString(appExtra);
                    // Sent under code 7, which is why it must stay distinct from
                    // onAppStatusChanged's code 3 even though both carry a package name.
                    boolean _status = this.mRemote.transact(7, _data, (Parcel) null, 1);
                    if (!_status && com.baidu.duershow.zentafen.IZentaFenService.Stub.getDefaultImpl() != null) {
                        com.baidu.duershow.zentafen.IZentaFenService.Stub.getDefaultImpl().onAppStatusChangedV2(pkgName, appExtra);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onPlayerStatusChanged(String playerControlData, String duerOSData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.baidu.duershow.zentafen.IZentaFenService");
                    _data.writeString(playerControlData);
                    _data.writeString(duerOSData);
                    // Like every other method in this Proxy, this is one-way, so player status
                    // updates are queued without waiting for the service to process them.
                    boolean _status = this.mRemote.transact(4, _data, (Parcel) null, 1);
                    if (!_status && com.baidu.duershow.zentafen.IZentaFenService.Stub.getDefaultImpl() != null) {
                        com.baidu.duershow.zentafen.IZentaFenService.Stub.getDefaultImpl().onPlayerStatusChanged(playerControlData, duerOSData);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void updateUIControlData(String textReadResource) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.baidu.duershow.zentafen.IZentaFenService");
                    _data.writeString(textReadResource);
                    // One string argument, read back as a single string under case 5 in
                    // onTransact.
                    boolean _status = this.mRemote.transact(5, _data, (Parcel) null, 1);
                    if (!_status && com.baidu.duershow.zentafen.IZentaFenService.Stub.getDefaultImpl() != null) {
                        com.baidu.duershow.zentafen.IZentaFenService.Stub.getDefaultImpl().updateUIControlData(textReadResource);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onBotRequest(String pkgName, String data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.baidu.duershow.zentafen.IZentaFenService");
                    _data.writeString(pkgName);
                    _data.writeString(data);
                    // Bot requests get no answer through this call; its return type is void and
                    // the transaction is one-way.
                    boolean _status = this.mRemote.transact(6, _data, (Parcel) null, 1);
                    if (!_status && com.baidu.duershow.zentafen.IZentaFenService.Stub.getDefaultImpl() != null) {
                        com.baidu.duershow.zentafen.IZentaFenService.Stub.getDefaultImpl().onBotRequest(pkgName, data);
                        return;
                    }
                } finally {
                    // The data parcel is recycled whether transact succeeds, returns false or
                    // throws.
                    _data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation of every service call; installed through setDefaultImpl, it makes
     * transactions the remote does not handle disappear silently.
     */
    class Default implements IZentaFenService {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onAppStatusChanged(String pkgName) {
        }

        @Override
        public void onAppStatusChangedV2(String pkgName, String appExtra) {
        }

        @Override
        public void onBotRequest(String pkgName, String data) {
        }

        @Override
        public void onPlayerStatusChanged(String status, String data) {
        }

        @Override
        public void registerVideoClient(IZentaFenClient zentaFen, String wellknowName) {
        }

        @Override
        public void unregisterVideoClient(IZentaFenClient zentaFen) {
        }

        @Override
        public void updateUIControlData(String wellknowName) {
        }
    }
}
