/*
 * Runnable base that carries the batch of pingbacks a task works on, so that a rejection handler
 * can read the batch through getPingbacks without knowing the concrete task.
 */
package org.velreren.android.pingback.internal.executor;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

import org.velreren.android.pingback.Pingback;

/**
 * A {@link java.lang.Runnable} used for executing pingback tasks.
 *
 */
public abstract class PingbackRunnable implements Runnable {
    protected final List<Pingback> pingbacks;

    public PingbackRunnable(List<Pingback> pingbacks) {
        // The caller's list is kept by reference, not copied.
        this.pingbacks = pingbacks;
    }

    public PingbackRunnable(Pingback pingback) {
        if (pingback != null) {
            // A single pingback is wrapped in an immutable one-element list; a null pingback
            // leaves the list null, and getPingbacks returns it as null.
            this.pingbacks = Collections.singletonList(pingback);
        } else {
            this.pingbacks = null;
        }
    }

    @Nullable
    public List<Pingback> getPingbacks() {
        return pingbacks;
    }
}
