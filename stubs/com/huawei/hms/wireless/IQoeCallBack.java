// Stand-in for a phone maker's service SDK: the binder callback for network-quality updates.
package com.huawei.hms.wireless;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IQoeCallBack extends IInterface {

    abstract class Stub extends Binder implements IQoeCallBack {
        private static final String DESCRIPTOR = "com.huawei.hms.wireless.IQoeCallBack";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A local callback is returned as is; a remote binder is wrapped so it can be handed on.
         */
        public static IQoeCallBack asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IQoeCallBack) {
                return (IQoeCallBack) local;
            }
            return () -> binder;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
