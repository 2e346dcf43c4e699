/*
 * Defines a Binder IPC contract with four operations: registering and unregistering an
 * IQoeCallBack under a String, querying a Bundle by String, and reporting a Bundle. On the service
 * side, Stub.onTransact decodes each numbered transaction and calls the abstract methods a
 * subclass implements. On the client side, IQoeServiceProxy writes the same arguments in the same
 * order, transacts, then reads an exception header followed by the result. Both sides must agree
 * on DESCRIPTOR, the transaction codes and the field order. A static default implementation,
 * shared by every proxy, serves calls whose transact returns false.
 */
package com.huawei.hms.wireless;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IQoeService extends IInterface {

    abstract class Stub extends Binder implements IQoeService {
        /**
         * Written first into every request by the proxy and checked by enforceInterface in each
         * case of onTransact; it is also the key for attachInterface and queryLocalInterface, so
         * changing it on one side only makes every call fail.
         */
        private static final String DESCRIPTOR = "com.huawei.hms.wireless.IQoeService";
        /**
         * Codes 1 to 4 select the case in onTransact; the proxy sends the same constants, so
         * renumbering one breaks calls from any client built with the old value.
         */
        static final int TRANSACTION_registerNetQoeCallBack = 1;
        static final int TRANSACTION_unRegisterNetQoeCallBack = 2;
        static final int TRANSACTION_queryRealTimeQoe = 3;
        static final int TRANSACTION_reportAppQuality = 4;

        public Stub() {
            // Registering this object under DESCRIPTOR lets asInterface, called in the same
            // process, return it directly instead of a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object when the binder lives in this process
         * (no parceling), and otherwise a new proxy wrapping the remote binder on each call.
         */
        public static IQoeService asInterface(IBinder binder) {
            if (binder == null) return null;

            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IQoeService) {
                return (IQoeService) iInterface;
            }
            return new IQoeServiceProxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers a descriptor query without enforceInterface, since no interface token is
                // sent with it.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_registerNetQoeCallBack:
                    data.enforceInterface(DESCRIPTOR);
                    // The String is read before the callback binder because the proxy writes them
                    // in that order; swapping either side misreads both values.
                    int ret = registerNetQoeCallBack(data.readString(),
                            IQoeCallBack.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(ret);
                    return true;

                case TRANSACTION_unRegisterNetQoeCallBack:
                    data.enforceInterface(DESCRIPTOR);
                    final int result = unRegisterNetQoeCallBack(data.readString(),
                            IQoeCallBack.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;

                case TRANSACTION_queryRealTimeQoe:
                    data.enforceInterface(DESCRIPTOR);
                    final Bundle bundle = queryRealTimeQoe(data.readString());
                    reply.writeNoException();
                    // A leading int marks presence: 1 followed by the Bundle, or 0 alone for null;
                    // the proxy's queryRealTimeQoe reads this same marker before deciding whether
                    // to unparcel.
                    if (bundle != null) {
                        reply.writeInt(1);
                        bundle.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_reportAppQuality:
                    data.enforceInterface(DESCRIPTOR);
                    Bundle arg = null;
                    // Mirrors the proxy's marker, so a 0 here means the caller passed null and
                    // reportAppQuality receives null.
                    if (data.readInt() != 0) {
                        arg = Bundle.CREATOR.createFromParcel(data);
                    }

                    final int report = reportAppQuality(arg);
                    reply.writeNoException();
                    reply.writeInt(report);
                    return true;
            }
            // Codes outside 1 to 4 and INTERFACE_TRANSACTION fall through to Binder.onTransact.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side of the contract; each call obtains a request and a reply Parcel and recycles
         * both in finally, so they are returned even when transact or readException throws.
         */
        static final class IQoeServiceProxy implements IQoeService {
            private IBinder remote;
            /**
             * Static, so one fallback is shared by all proxies; it is written only through
             * setDefaultImpl.
             */
            public static IQoeService defaultImpl;

            IQoeServiceProxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final int registerNetQoeCallBack(String param1, IQoeCallBack param2)
                    throws RemoteException {
                int result = 0;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(param1);
                    // A null callback is sent as a null binder, which the stub passes to
                    // IQoeCallBack.Stub.asInterface.
                    data.writeStrongBinder((param2 != null ? param2.asBinder() : null));
                    boolean isTransact = this.remote.transact(Stub.TRANSACTION_registerNetQoeCallBack,
                            data, reply, 0);
                    // Only when transact returns false and a default is set is the call handed to
                    // the default with the original arguments; otherwise the reply is parsed.
                    if (!isTransact && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().registerNetQoeCallBack(param1, param2);
                        return result;
                    } else {
                        // The service writes the no-exception header before the result, so
                        // readException must run before readInt; it rethrows an exception the
                        // service side recorded.
                        reply.readException();
                        result = reply.readInt();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public final int unRegisterNetQoeCallBack(String arg0, IQoeCallBack arg1)
                    throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(arg0);
                    data.writeStrongBinder((arg1 != null) ? arg1.asBinder() : null);
                    // Same fallback rule as registration: delegate to the default only if transact
                    // returned false and one is set.
                    if (!this.remote.transact(Stub.TRANSACTION_unRegisterNetQoeCallBack, data, reply,
                            0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().unRegisterNetQoeCallBack(arg0, arg1);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final Bundle queryRealTimeQoe(String arg0) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(arg0);
                    if (!this.remote.transact(Stub.TRANSACTION_queryRealTimeQoe, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().queryRealTimeQoe(arg0);
                    }
                    reply.readException();
                    // Reads the presence marker written by onTransact; 0 yields null without
                    // touching the rest of the reply.
                    return (reply.readInt() != 0) ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final int reportAppQuality(Bundle arg0) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The 1 or 0 marker lets onTransact tell a null Bundle from an empty one.
                    if (arg0 != null) {
                        data.writeInt(1);
                        arg0.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.remote.transact(Stub.TRANSACTION_reportAppQuality, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().reportAppQuality(arg0);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * May return null when setDefaultImpl has not succeeded yet.
         */
        public static IQoeService getDefaultImpl() {
            return IQoeServiceProxy.defaultImpl;
        }

        public static boolean setDefaultImpl(IQoeService iQoeService) {
            // First non-null value wins: setDefaultImpl(A) returns true, a later setDefaultImpl(B)
            // returns false and A stays; null is always rejected.
            if (IQoeServiceProxy.defaultImpl == null && iQoeService != null) {
                IQoeServiceProxy.defaultImpl = iQoeService;
                return true;
            }
            return false;
        }

    }

    Bundle queryRealTimeQoe(String arg0) throws RemoteException;

    int registerNetQoeCallBack(String arg0, IQoeCallBack arg1) throws RemoteException;

    int reportAppQuality(Bundle arg0) throws RemoteException;

    int unRegisterNetQoeCallBack(String arg0, IQoeCallBack arg1) throws RemoteException;

}
