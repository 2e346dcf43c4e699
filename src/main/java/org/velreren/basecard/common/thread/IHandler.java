package org.velreren.basecard.common.thread;

/**
 * A worker that runs posted tasks off the main thread.
 */
public interface IHandler {

    void post(Runnable runnable);

    void postDelay(Runnable runnable, long delayMillis);

    void removeCallbacks(Runnable runnable);

    boolean quit();
}
