/*
 * Base Handler bound to the main looper that holds its target only weakly. getRef returns null
 * once that target has been collected.
 */
package com.iqiyi.pay.common.handler;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * 统一的handler.
 */
@Deprecated
public abstract class PayBaseHandler<T> extends Handler {
    private WeakReference<T> mRef;

    protected PayBaseHandler(T presenter) {
        super(Looper.getMainLooper());
        mRef = new WeakReference<>(presenter);
    }

    protected T getRef() {
        return mRef.get();
    }
}
