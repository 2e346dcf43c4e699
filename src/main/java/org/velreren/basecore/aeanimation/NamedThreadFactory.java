package org.velreren.basecore.aeanimation;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the threads of the animation executors "name-N". A priority outside the thread
 * priority range (such as 0) leaves the normal priority.
 */
public class NamedThreadFactory implements ThreadFactory {

    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final int priority;
    private final String name;
    private final boolean daemon;

    public NamedThreadFactory(int priority, String name, boolean daemon) {
        this.priority = priority;
        this.name = name;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, name + "-" + threadNumber.getAndIncrement());
        t.setDaemon(daemon);
        if (priority >= Thread.MIN_PRIORITY && priority <= Thread.MAX_PRIORITY) {
            t.setPriority(priority);
        }
        return t;
    }
}
