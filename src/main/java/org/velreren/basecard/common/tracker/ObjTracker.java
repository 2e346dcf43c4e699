package org.velreren.basecard.common.tracker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.lang.ref.WeakReference;

/**
 * Keeps weak references to objects created by a card adapter (views, models...), so debugging
 * code can tell how many of them are still alive. Tracking never keeps an object alive.
 */
public class ObjTracker {

    private final List<WeakReference<Object>> mObjects = new ArrayList<>();

    public synchronized void track(Object obj) {
        if (obj != null) {
            mObjects.add(new WeakReference<>(obj));
        }
    }

    public synchronized void untrack(Object obj) {
        Iterator<WeakReference<Object>> it = mObjects.iterator();
        while (it.hasNext()) {
            Object o = it.next().get();
            if (o == null || o == obj) {
                it.remove();
            }
        }
    }

    /** Number of tracked objects still alive. */
    public synchronized int aliveCount() {
        int count = 0;
        Iterator<WeakReference<Object>> it = mObjects.iterator();
        while (it.hasNext()) {
            if (it.next().get() == null) {
                it.remove();
            } else {
                count++;
            }
        }
        return count;
    }
}
