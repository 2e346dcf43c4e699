package app.pool;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * A pool with numbered slots; each slot hands out objects of its factory, reusing the ones given
 * back (up to its maximum size).
 */
public class ObjectPool {
    private final Deque<Object>[] idle;
    private final ObjectFactory<?>[] factories;
    private final int[] maxSizes;

    @SuppressWarnings("unchecked")
    public ObjectPool(int slots) {
        idle = new Deque[slots];
        factories = new ObjectFactory[slots];
        maxSizes = new int[slots];
        for (int i = 0; i < slots; i++) {
            idle[i] = new ArrayDeque<>();
        }
    }

    /** Runs the setup on a background thread. */
    public void initAsync(Runnable setup) {
        new Thread(setup, "ObjectPool-init").start();
    }

    public synchronized void setMaxSize(int slot, int maxSize) {
        maxSizes[slot] = maxSize;
    }

    public synchronized void setFactory(int slot, ObjectFactory<?> factory) {
        factories[slot] = factory;
    }

    /** An idle object of the slot, or a new one from its factory; null without a factory. */
    public synchronized Object obtain(int slot) {
        Object o = idle[slot].poll();
        if (o != null) {
            return o;
        }
        return factories[slot] == null ? null : factories[slot].create();
    }

    /** Gives an object back for reuse while the slot has room. */
    public synchronized void recycle(int slot, Object o) {
        if (o != null && idle[slot].size() < maxSizes[slot]) {
            idle[slot].push(o);
        }
    }
}
