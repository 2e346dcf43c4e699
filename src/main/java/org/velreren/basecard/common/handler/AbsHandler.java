package org.velreren.basecard.common.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main thread handler that holds its owner weakly, so pending messages do not keep the owner
 * alive. Messages that arrive after the owner was collected are dropped.
 *
 * @param <T> type of the owner
 */
public abstract class AbsHandler<T> extends Handler {

    private final WeakReference<T> mOwner;

    public AbsHandler(T owner) {
        super(Looper.getMainLooper());
        mOwner = new WeakReference<>(owner);
    }

    public T getOwner() {
        return mOwner.get();
    }

    @Override
    public final void handleMessage(Message msg) {
        T owner = mOwner.get();
        if (owner != null) {
            handleMessage(owner, msg);
        }
    }

    /** Handles msg for a still living owner. */
    public abstract void handleMessage(T owner, Message msg);
}
