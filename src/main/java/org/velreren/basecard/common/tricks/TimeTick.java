/*
 * Base for timer actors that keeps its host and a single listener only through weak references.
 * listenTimeTick replaces any previous listener and calls onListen on the new one. Subclasses push
 * ticks with notifyListener, which does nothing once the listener is gone. releaseListener
 * detaches only the listener currently held.
 */
package org.velreren.basecard.common.tricks;

import java.lang.ref.WeakReference;

/**
 *
 * 定时器模型，只持有单个listener（WeakReference）
 * */
public abstract class TimeTick<T, D extends TimeTickData> implements ILoopActor {

    protected WeakReference<ITimeTickListener<D>> mListenerRef;
    protected WeakReference<T> mHost;

    public TimeTick(T host) {
        this.mHost = new WeakReference<>(host);
    }

    public final void listenTimeTick(ITimeTickListener<D> listener) {
        if (null != mListenerRef) {
            // Passing null therefore just drops the current listener.
            mListenerRef.clear();
        }
        if (null != listener) {
            mListenerRef = new WeakReference<>(listener);
            listener.onListen(this);
        }
    }

    protected final void notifyListener(D tick) {
        if (null != mListenerRef) {
            ITimeTickListener<D> listener = mListenerRef.get();
            if (null != listener) {
                listener.onTick(tick);
            }
        }
    }

    public final void releaseListener(ITimeTickListener<D> listener) {
        if (null != mListenerRef && listener.equals(mListenerRef.get())) {
            mListenerRef.clear();
        }
    }

}
