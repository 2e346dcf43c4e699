/*
 * Defines a Binder IPC contract for a router endpoint that answers request calls and receives
 * events, listener binders and service removals. Stub dispatches incoming transactions by code to
 * its abstract methods, and LocalRouterProxy marshals outgoing calls. The proxy sends onEvent,
 * registerListener and removeService one-way with no reply parcel, so the caller does not wait and
 * remote exceptions are not reported back. request has no proxy implementation. asInterface
 * chooses between the local object and a new proxy.
 */
package com.alibaba.ailabs.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.alibaba.ailabs.ipc.event.Event;

public interface ILocalRouter extends IInterface {
    Bundle request(int action, Bundle data);

    void onEvent(Event event) throws RemoteException;

    void registerListener(IBinder listener) throws RemoteException;

    void removeService(String location) throws RemoteException;

    public static abstract class Stub extends Binder implements ILocalRouter {

        public Stub() {
            attachInterface(this, "com.alibaba.ailabs.ipc.ILocalRouter");
        }

        public static ILocalRouter asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.alibaba.ailabs.ipc.ILocalRouter");
                // Same-process callers get the Stub itself, and any other binder is wrapped in a
                // LocalRouterProxy.
                return (ILocalRouter) (iin != null && iin instanceof ILocalRouter ? (ILocalRouter) iin : new LocalRouterProxy(obj));
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.alibaba.ailabs.ipc.ILocalRouter");
                    return true;
                // Code 4 handles request by reading the action int, a 1/0 marker and an optional
                // Bundle in that order. The reply carries the no-exception header, then a 1/0
                // marker, then the Bundle written as a return value.
                case 4: {
                    data.enforceInterface("com.alibaba.ailabs.ipc.ILocalRouter");
                    Bundle response = this.request(data.readInt(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    if (response != null) {
                        reply.writeInt(1);
                        response.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                }
                // Codes 3, 1 and 2 write nothing to reply, because the proxy sends them one-way
                // with no reply parcel.
                case 3:
                    data.enforceInterface("com.alibaba.ailabs.ipc.ILocalRouter");
                    // A nonzero marker means an Event follows and is rebuilt through its CREATOR;
                    // a zero marker passes null to onEvent.
                    this.onEvent(data.readInt() != 0 ? (Event) Event.CREATOR.createFromParcel(data) : null);
                    return true;
                case 1: {
                    data.enforceInterface("com.alibaba.ailabs.ipc.ILocalRouter");
                    // The listener arrives as an untyped IBinder, and registerListener receives it
                    // as is.
                    this.registerListener(data.readStrongBinder());
                    return true;
                }
                case 2:
                    data.enforceInterface("com.alibaba.ailabs.ipc.ILocalRouter");
                    this.removeService(data.readString());
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return (IBinder) this;
        }

        /**
         * Redeclaring onEvent without the throws clause lets Stub subclasses implement it without
         * declaring RemoteException.
         */
        @Override
        public abstract void onEvent(Event event);

        private static class LocalRouterProxy implements ILocalRouter {
            private IBinder remote;

            LocalRouterProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            // The remote proxy has no implementation for this call.
            public Bundle request(int action, Bundle data) {
                throw new UnsupportedOperationException();
            }

            public void onEvent(Event event) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.alibaba.ailabs.ipc.ILocalRouter");
                    if (event != null) {
                        _data.writeInt(1);
                        // The 1/0 marker lets the stub tell a null event from a written one, and
                        // flag 0 makes this a plain write rather than a return value.
                        event.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // Flag 1 is FLAG_ONEWAY, so transact returns without waiting and no reply
                    // parcel is needed; that is why only _data is obtained and recycled.
                    this.remote.transact(3, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            public void registerListener(IBinder listener) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.alibaba.ailabs.ipc.ILocalRouter");
                    // writeStrongBinder passes a reference to the listener object itself, so the
                    // receiving process gets a binder it can call back through.
                    _data.writeStrongBinder(listener);
                    this.remote.transact(1, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            public void removeService(String location) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.alibaba.ailabs.ipc.ILocalRouter");
                    // A null location is allowed, since writeString records null and the stub's
                    // readString returns it as null.
                    _data.writeString(location);
                    this.remote.transact(2, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
