/*
 * Creates threads named prefix-pN-tM, where N counts factories across the process and M counts
 * threads within one factory, each thread made non-daemon with the factory's priority.
 */
package ads.executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程工厂自定义线程名
 */
public class NamedThreadFactory implements ThreadFactory {

    private static final AtomicInteger poolNumber = new AtomicInteger(1);
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private  String namePrefix;
    private final int priority;

    public NamedThreadFactory(String namePrefix) {
        this(namePrefix, Thread.NORM_PRIORITY);
    }

    private boolean isPriorityOutOfRange() {
        final int priority = this.priority;
        return priority > Thread.MAX_PRIORITY || priority < Thread.MIN_PRIORITY;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, namePrefix + "-t" + threadNumber.getAndIncrement());
        // A new Thread takes its daemon status from the thread creating it, so this forces pool
        // threads to be non-daemon.
        if (t.isDaemon())
            t.setDaemon(false);
        // An out-of-range priority such as 11 falls back to NORM_PRIORITY, which is 5.
        t.setPriority(isPriorityOutOfRange() ? Thread.NORM_PRIORITY : priority);
        return t;
    }

    public NamedThreadFactory(String namePrefix, int priority) {
        this.namePrefix = namePrefix;
        this.priority = priority;
        // Example: if no factory was made earlier, an IoExecutor first gets the default "base
        // Scheduler" factory (p1), then "AdsClient-io" (p2), so its first thread is
        // AdsClient-io-p2-t1.
        this.namePrefix += "-p" + poolNumber.getAndIncrement();
    }
}
