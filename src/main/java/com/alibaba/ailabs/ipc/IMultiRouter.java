/*
 * Defines a Binder IPC contract for a router that takes service binders keyed by string location,
 * looks them up by location, removes listeners, dispatches events and answers a generic request.
 * Stub decodes each transaction code into a call on its abstract methods, and MultiRouterProxy
 * encodes the calling side. In the proxy, registerService is one-way, while addService and
 * getService block for a reply. request, removeListener and dispatchEvent have no proxy
 * implementation. asInterface picks between the local Stub and a new proxy.
 */
package com.alibaba.ailabs.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.alibaba.ailabs.ipc.event.Event;

public interface IMultiRouter extends IInterface {
    Bundle request(int action, Bundle data);

    void addService(String location, IBinder service, Bundle data) throws RemoteException;

    void registerService(int pid, String location, IBinder service, Bundle data) throws RemoteException;

    void removeListener(String location);

    IBinder getService(String location) throws RemoteException;

    void dispatchEvent(Event event);

    public static abstract class Stub extends Binder implements IMultiRouter {

        public Stub() {
            attachInterface(this, "com.alibaba.ailabs.ipc.IMultiRouter");
        }

        public static IMultiRouter asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.alibaba.ailabs.ipc.IMultiRouter");
                // Same-process callers get the Stub itself, and any other binder is wrapped in a
                // MultiRouterProxy.
                return (IMultiRouter) (iin != null && iin instanceof IMultiRouter ? (IMultiRouter) iin : new MultiRouterProxy(obj));
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.alibaba.ailabs.ipc.IMultiRouter");
                    return true;
                // Code 1 reads the pid, location, binder, marker and Bundle in the order
                // registerService writes them, and it writes no reply because the proxy sends it
                // one-way.
                case 1:
                    data.enforceInterface("com.alibaba.ailabs.ipc.IMultiRouter");
                    this.registerService(data.readInt(), data.readString(), data.readStrongBinder(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    return true;
                case 2:
                    data.enforceInterface("com.alibaba.ailabs.ipc.IMultiRouter");
                    // Code 2 is two-way, so after addService returns, the stub writes the
                    // no-exception header that the proxy's readException expects.
                    this.addService(data.readString(), data.readStrongBinder(), data.readInt() != 0 ? (Bundle) Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("com.alibaba.ailabs.ipc.IMultiRouter");
                    // Code 3 reads only the location string and replies with the no-exception
                    // header.
                    this.removeListener(data.readString());
                    reply.writeNoException();
                    return true;
                case 4: {
                    data.enforceInterface("com.alibaba.ailabs.ipc.IMultiRouter");
                    IBinder result = this.getService(data.readString());
                    reply.writeNoException();
                    // A null result is allowed, because writeStrongBinder records it and the
                    // proxy's readStrongBinder returns null.
                    reply.writeStrongBinder(result);
                    return true;
                }
                case 5:
                    data.enforceInterface("com.alibaba.ailabs.ipc.IMultiRouter");
                    // Code 5 writes no reply, and it rebuilds the event from the parcel only when
                    // the 1/0 marker is nonzero; otherwise dispatchEvent receives null.
                    this.dispatchEvent(data.readInt() != 0 ? (Event) Event.CREATOR.createFromParcel(data) : null);
                    return true;
                case 6: {
                    data.enforceInterface("com.alibaba.ailabs.ipc.IMultiRouter");
                    // Code 6 handles request the same way as the request codes of the other router
                    // contracts: action, marker and optional Bundle come in, and a marker and
                    // optional Bundle go out as a return value.
                    Bundle result2 = this.request(data.readInt(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    if (result2 != null) {
                        reply.writeInt(1);
                        result2.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return (IBinder) this;
        }

        private static class MultiRouterProxy implements IMultiRouter {
            private IBinder remote;

            MultiRouterProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            // The remote proxy has no implementation for this call.
            public Bundle request(int action, Bundle data) {
                throw new UnsupportedOperationException();
            }

            public void registerService(int pid, String location, IBinder service, Bundle extra) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.alibaba.ailabs.ipc.IMultiRouter");
                    // The field order here must match the stub's read order for code 1, because a
                    // reordering on either side would misread every later field.
                    _data.writeInt(pid);
                    _data.writeString(location);
                    _data.writeStrongBinder(service);
                    if (extra != null) {
                        _data.writeInt(1);
                        extra.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // Because the call is sent one-way, it returns before the remote side has run
                    // registerService, and any exception thrown there is not reported to this
                    // caller.
                    this.remote.transact(1, _data, null, 1);
                } finally {
                    _data.recycle();
                }

            }

            public void addService(String location, IBinder service, Bundle data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.alibaba.ailabs.ipc.IMultiRouter");
                    _data.writeString(location);
                    _data.writeStrongBinder(service);
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // Unlike registerService, this call blocks until the remote addService
                    // finishes, and readException rethrows any failure it reported.
                    this.remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            // The remote proxy has no implementation for this call.
            public void removeListener(String location) {
                throw new UnsupportedOperationException();
            }

            public IBinder getService(String location) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                IBinder result;
                try {
                    _data.writeInterfaceToken("com.alibaba.ailabs.ipc.IMultiRouter");
                    _data.writeString(location);
                    this.remote.transact(4, _data, _reply, 0);
                    _reply.readException();
                    // The binder comes back untyped, exactly as the stub wrote it, and it is null
                    // when the remote getService returned null.
                    result = _reply.readStrongBinder();
                } finally {
                    // The result is read before the reply parcel is recycled, so it stays usable
                    // after this finally block runs.
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            // The remote proxy has no implementation for this call.
            public void dispatchEvent(Event event) {
                throw new UnsupportedOperationException();
            }
        }
    }
}
