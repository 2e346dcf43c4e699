/*
 * Defines a Binder IPC contract with two calls: a request that carries an int action and an
 * optional Bundle and returns an optional Bundle, and a state query that returns an int. Stub is
 * the receiving side, which unmarshals incoming transactions by code and calls its abstract
 * methods. CommuProxy is the calling side, which marshals arguments into a Parcel and sends them
 * to the remote binder. asInterface chooses between the two, so callers can work through the
 * ICommu type.
 */
package com.alibaba.ailabs.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICommu extends IInterface {
    Bundle sendRequest(int action, Bundle data) throws RemoteException;

    int getState();

    public static abstract class Stub extends Binder implements ICommu {

        public Stub() {
            // Registering this object under the descriptor string lets queryLocalInterface hand it
            // straight back to callers in the same process, so asInterface skips the proxy there.
            attachInterface(this, "com.alibaba.ailabs.ipc.ICommu");
        }

        public static ICommu asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.alibaba.ailabs.ipc.ICommu");
                // A non-null local interface means the binder lives in this process and is used
                // directly; any other binder is wrapped in a CommuProxy that marshals each call.
                return (ICommu) (iin != null && iin instanceof ICommu ? (ICommu) iin : new CommuProxy(obj));
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.alibaba.ailabs.ipc.ICommu");
                    return true;
                // Code 2 pairs with CommuProxy.sendRequest, and the reads follow the proxy's write
                // order: the action int, then a 1/0 presence marker, then the Bundle only when the
                // marker is nonzero. Java evaluates arguments left to right, which keeps this
                // order intact.
                case 2:
                    data.enforceInterface("com.alibaba.ailabs.ipc.ICommu");
                    Bundle result = this.sendRequest(data.readInt(), data.readInt() != 0 ? android.os.Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        // Flag 1 marks the parcel as a return value, and the leading 1 tells the
                        // reader that a Bundle follows; a 0 stands for a null result.
                        result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // Code 1 answers getState with a plain int written after the no-exception header.
                case 1:
                    data.enforceInterface("com.alibaba.ailabs.ipc.ICommu");
                    int result2 = this.getState();
                    reply.writeNoException();
                    reply.writeInt(result2);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return (IBinder) this;
        }

        private static class CommuProxy implements ICommu {
            private IBinder remote;

            CommuProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public Bundle sendRequest(int action, Bundle data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                Bundle result;
                try {
                    _data.writeInterfaceToken("com.alibaba.ailabs.ipc.ICommu");
                    _data.writeInt(action);
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // Flag 0 makes this a blocking two-way call, and readException rethrows any
                    // exception the remote side reported before the result is read.
                    this.remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readInt() != 0 ? (Bundle) android.os.Bundle.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    // Both parcels go back to the pool in finally, even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            // The remote proxy has no implementation for this call.
            public int getState() {
                throw new UnsupportedOperationException();
            }
        }
    }
}
