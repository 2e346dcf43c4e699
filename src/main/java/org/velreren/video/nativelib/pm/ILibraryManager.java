/*
 * Declares the calls a client makes to the library manager service and provides the Binder
 * receiving side for them. Stub turns each incoming transaction code into a call on the abstract
 * methods, which LibraryManagerService implements, reading strings and wrappers back in the order
 * the caller wrote them. Default is an implementation whose methods do nothing and return null.
 */
package org.velreren.video.nativelib.pm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import org.velreren.video.nativelib.model.SourceWrapper;
import org.velreren.video.nativelib.state.StateWrapper;

public interface ILibraryManager extends IInterface {
    void applyLibrary(String dir, String lib);

    void changeState(SourceWrapper source, StateWrapper state);

    SourceWrapper findSource(String lib);

    void registerCallback(IStateCallback cb);

    void unregisterCallback(IStateCallback cb);

    abstract class Stub extends Binder implements ILibraryManager {
        private static final String DESCRIPTOR = "org.velreren.video.nativelib.pm.ILibraryManager";

        /**
         * Codes are consecutive from FIRST_CALL_TRANSACTION; the sending side must use the same
         * numbers, so reordering them breaks any caller built with the old numbering.
         */
        static final int TRANSACTION_findSource = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_changeState = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_applyLibrary = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            // Registers this object under DESCRIPTOR so a same-process queryLocalInterface can
            // return it directly.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the standard interface query with the descriptor, without checking an
                // interface token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_findSource: {
                    // enforceInterface throws a SecurityException when the caller's interface
                    // token differs from DESCRIPTOR; every call case below starts the same way.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    SourceWrapper _result = findSource(_arg0);
                    reply.writeNoException();
                    // Reply layout is the no-exception header, then 1 followed by the wrapper, or
                    // 0 for a null result; the caller must read it in this order.
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_changeState: {
                    data.enforceInterface(DESCRIPTOR);
                    SourceWrapper _arg0;
                    // Each argument is preceded by an int flag, nonzero meaning a wrapper follows
                    // and zero meaning null; the source is read before the state.
                    if (0 != data.readInt()) {
                        _arg0 = SourceWrapper.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    StateWrapper _arg1;
                    if (0 != data.readInt()) {
                        _arg1 = StateWrapper.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    changeState(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_applyLibrary: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    applyLibrary(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // The binder becomes the local object if it lives in this process, otherwise a
                    // Proxy that forwards onStateChanged across processes; a null binder gives a
                    // null callback.
                    IStateCallback _arg0 = IStateCallback.Stub.asInterface(data.readStrongBinder());
                    registerCallback(_arg0);
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    IStateCallback _arg0 = IStateCallback.Stub.asInterface(data.readStrongBinder());
                    unregisterCallback(_arg0);
                    return true;
                }
            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }

    /**
     * No-op implementation whose asBinder returns null, so it has no binder to hand out.
     */
    class Default implements ILibraryManager {
        @Override
        public void applyLibrary(String dir, String lib) {
        }

        @Override
        public void changeState(SourceWrapper source, StateWrapper state) {
        }

        @Override
        public SourceWrapper findSource(String lib) {
            return null;
        }

        @Override
        public void registerCallback(IStateCallback cb) {
        }

        @Override
        public void unregisterCallback(IStateCallback cb) {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
