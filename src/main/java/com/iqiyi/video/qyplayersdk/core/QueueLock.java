/*
 * Pairs one ReentrantLock with a single Condition so producers and a waiting consumer share one
 * monitor. Callers must hold the lock before calling await or signal, or the Condition throws
 * IllegalMonitorStateException.
 */
package com.iqiyi.video.qyplayersdk.core;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * ClassName : QueueLock
 */
public class QueueLock {
    /**
     * Mutex lock for synchronizing messageQueue operation
     */
    private final ReentrantLock lock = new ReentrantLock();

    /**
     * Condition after acquired lock
     */
    private final Condition condition = lock.newCondition();

    public void await() throws InterruptedException {
        // Releases the lock while waiting and reacquires it before returning.
        condition.await();
    }

    public void lock() {
        lock.lock();
    }

    public void signal() {
        // Wakes at most one waiting thread. The woken thread runs only after the caller calls
        // unlock.
        condition.signal();
    }

    public void unlock() {
        lock.unlock();
    }
}
