/*
 * Base for configurable thread pools: a subclass sets the protected pool fields in configure, the
 * constructor builds one ThreadPoolExecutor from them, and execute and submit forward tasks to it
 * while the shutdown flag is false.
 */
package ads.executor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// 异步执行器，可配置化
public abstract class AsyncExecutor {

    protected static int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Example: 8 processors give max(2, min(7, 4)) = 4, while 2 processors give max(2, 1) = 2, so
     * there are at least two core threads.
     */
    protected int corePoolSize = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    protected int maxPoolSize = CPU_COUNT * 2 + 1;
    protected long keepAliveSeconds = 30L;
    protected TimeUnit timeUnit = TimeUnit.SECONDS;
    /**
     * Capacity is 2^11 = 2048; once it is full and maxPoolSize threads are busy, the discard
     * policy below drops new tasks without an exception.
     */
    protected BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>((int) Math.pow(2, 11));
    protected RejectedExecutionHandler rejectedHandler = new ThreadPoolExecutor.DiscardPolicy();
    protected ThreadFactory threadFactory = new NamedThreadFactory("base Scheduler");

    protected boolean allowCoreThreadTimeout = true;

    private volatile boolean shutdown = false;
    private final ThreadPoolExecutor executor;

    /**
     * 构造时调用，子类在此调整线程池参数
     */
    public abstract void configure();

    /**
     * configure runs after this class's field initializers, so it can override them, but before
     * any subclass field initializers run, so it must not depend on subclass fields.
     */
    public AsyncExecutor() {
        this.configure();
        this.executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize,
                keepAliveSeconds, timeUnit, workQueue, threadFactory,
                rejectedHandler);
        this.executor.allowCoreThreadTimeOut(allowCoreThreadTimeout);
    }


    public void execute(Runnable runnable) {
        try {
            if (!shutdown)
                this.executor.execute(runnable);
        } catch (Exception e) {
        }
    }

    public <T> Future<T> submit(Callable<T> callable) {
        try {
            if (!shutdown)
                return this.executor.submit(callable);
        } catch (Exception e) {
        }
        // Null means the task was not scheduled, so callers must check it before using the Future.
        return null;
    }
}
