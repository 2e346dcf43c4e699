package com.iqiyi.cable;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Binder interface between processes for Cable calls, in the shape the AIDL tool generates.
 * {@link CableBridge} serves it; {@link CableInvokeHandler} calls it through {@link Stub#asInterface}.
 */
public interface IPCable extends IInterface {

    IPCInvokeResult invoke(IPCInvocation invocation) throws RemoteException;

    IPCInvokeResult invokeAsync(IPCInvocation invocation) throws RemoteException;

    /** One-way: returns at once, the result is dropped. */
    void invokeAsyncOneWay(IPCInvocation invocation) throws RemoteException;

    abstract class Stub extends Binder implements IPCable {
        static final String DESCRIPTOR = "com.iqiyi.cable.IPCable";
        static final int TRANSACTION_invoke = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_invokeAsync = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_invokeAsyncOneWay = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object when the binder lives in this process, else a proxy. */
        public static IPCable asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPCable) {
                return (IPCable) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_invoke:
                case TRANSACTION_invokeAsync: {
                    data.enforceInterface(DESCRIPTOR);
                    IPCInvocation invocation = data.readInt() != 0 ? IPCInvocation.CREATOR.createFromParcel(data) : null;
                    IPCInvokeResult result = code == TRANSACTION_invoke ? invoke(invocation) : invokeAsync(invocation);
                    reply.writeNoException();
                    writeNullable(reply, result);
                    return true;
                }
                case TRANSACTION_invokeAsyncOneWay: {
                    data.enforceInterface(DESCRIPTOR);
                    IPCInvocation invocation = data.readInt() != 0 ? IPCInvocation.CREATOR.createFromParcel(data) : null;
                    invokeAsyncOneWay(invocation);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static void writeNullable(Parcel parcel, Parcelable value) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            } else {
                parcel.writeInt(0);
            }
        }

        private static class Proxy implements IPCable {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public IPCInvokeResult invoke(IPCInvocation invocation) throws RemoteException {
                return call(TRANSACTION_invoke, invocation);
            }

            @Override
            public IPCInvokeResult invokeAsync(IPCInvocation invocation) throws RemoteException {
                return call(TRANSACTION_invokeAsync, invocation);
            }

            @Override
            public void invokeAsyncOneWay(IPCInvocation invocation) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeNullable(data, invocation);
                    mRemote.transact(TRANSACTION_invokeAsyncOneWay, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            private IPCInvokeResult call(int code, IPCInvocation invocation) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeNullable(data, invocation);
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? IPCInvokeResult.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
