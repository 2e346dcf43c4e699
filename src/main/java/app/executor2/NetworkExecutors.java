/*
 * Creates and holds the process-wide thread pools for networking: a cached parser pool, a bounded
 * pingback pool whose rejected tasks spill into a lazily built common pool, an optional network
 * pool that adds threads up to its maximum before queueing, and a DNS pool that drops its oldest
 * waiting task when full. getInstance lazily builds the single instance, and its constructor
 * starts a HandlerThread. init builds these pools in that order. Each init method leaves an
 * existing pool untouched, so the first sizes win. Getters return null for pools not yet built,
 * except getDnsExecutor, which builds a default one.
 */
package app.executor2;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.HandlerThread;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.LinkedTransferQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.velreren.net.HttpManager;
import org.velreren.net.NetDebugConfig;

/**
 * Network 与Executor相关的操作
 */
public class NetworkExecutors {
    /**
     * The queue holds at most 20 waiting tasks, and threads beyond the core size start only once
     * it is full. With core 2 and max 4 and every task still running, tasks 1-2 start threads,
     * 3-22 queue, 23-24 add threads, and the 25th goes to the rejection handler.
     */
    private static final BlockingQueue<Runnable> pingbackQueue = new LinkedBlockingQueue<>(20);
    private static final ThreadFactory pingbackThreadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "PingBackThreadPool#" + counter.getAndIncrement());
        }
    };

    private static final ThreadFactory parserThreadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "ParserThreadPool#" + counter.getAndIncrement());
        }
    };


    /**
     * Only ever assigned a ThreadPoolExecutor, which the rejection handler relies on when it casts
     * this field.
     */
    private Executor pingbackExecutor = null;
    private ThreadPoolExecutor commonExecutor = null;
    private Executor parserExecutor = null;

    //先后台网络加载都放在此线程池
    private ThreadPoolExecutor networkExecutor = null;
    private boolean useTransferQueue = false;

    private LinkedTransferQueue<Runnable> transferQueue = null;
    /**
     * Overwritten by every initNetworkExecutor call, even when the pool already exists and keeps
     * its original sizes.
     */
    private int networkCoreSize = 4;
    private int networkMaxSize = 20;
    //DNS解析线程池
    private Executor dnsExecutor = null;

    private HandlerThread handlerThread;


    private void initParserExecutor() {
        if(parserExecutor == null) {
            // A cached pool has no core threads and no queue capacity, so each parser task reuses
            // an idle thread or gets a new one.
            parserExecutor = (ThreadPoolExecutor)Executors.newCachedThreadPool(parserThreadFactory);
        }

    }

    private void initCommonExecutor() {
        commonExecutor = (ThreadPoolExecutor)Executors.newCachedThreadPool(new ThreadFactory() {
            private final AtomicInteger counter = new AtomicInteger(1);
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "CommonThreadPool #" + counter.getAndIncrement());
            }
        });
    }

    private void initPingbackExecutor(int coreSize, int maxSize) {
        //队列满时，任务转交到通用线程池执行
        if(pingbackExecutor == null) {
            pingbackExecutor = new ThreadPoolExecutor(coreSize, maxSize, 30, TimeUnit.SECONDS,
                    pingbackQueue, pingbackThreadFactory, new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                    if(NetDebugConfig.DEBUG)
                        NetDebugConfig.error( "pingback thread pool rejected exception");
                    if(commonExecutor == null) {
                        if(NetDebugConfig.DEBUG)
                            NetDebugConfig.debug("create common thread pool for rejected tasks");
                        initCommonExecutor();
                    }
                    if(commonExecutor != null) {
                        commonExecutor.execute(r);
                    }
                    //拒绝后允许核心线程超时回收
                    ((ThreadPoolExecutor) pingbackExecutor).allowCoreThreadTimeOut(true);
                }
            });
        }
    }

    /**
     * The JVM initializes this holder on the first getInstance call, which makes the lazy creation
     * thread-safe without locking.
     */
    private static class InstanceHolder {
        private static NetworkExecutors instance = new NetworkExecutors();
    }

    public static NetworkExecutors getInstance() {
        return InstanceHolder.instance;
    }

    public void initDnsExecutor(int coreSize, int maxSize, int capacitySize) {
        if(dnsExecutor != null)
            return;

        // capacitySize must be positive. When the queue is full and all threads are busy,
        // DiscardOldestPolicy removes the longest-waiting task and retries the new one.
        ThreadPoolExecutor poolExecutor = new ThreadPoolExecutor(coreSize, maxSize, 30, TimeUnit.SECONDS,
                new ArrayBlockingQueue(capacitySize), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "DnsCacheManager");
            }
        }, new ThreadPoolExecutor.DiscardOldestPolicy());
        // Even core threads exit after 30 idle seconds, so an unused DNS pool shrinks to zero
        // threads.
        poolExecutor.allowCoreThreadTimeOut(true);
        dnsExecutor = poolExecutor;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void initNetworkExecutor(int coreSize, int maxSize) {
        networkMaxSize = maxSize;
        networkCoreSize = coreSize;
        if(networkExecutor != null) {
            return;
        }
        // offer succeeds only when an idle worker is waiting to take the task. ThreadPoolExecutor
        // therefore treats the queue as full and adds threads up to maxSize before anything is
        // queued.
        transferQueue = new LinkedTransferQueue<Runnable>() {
            @Override
            public boolean offer(Runnable runnable) {
                boolean ret = tryTransfer(runnable);
                if(!ret) {
                    NetDebugConfig.log("NetworkTP tryTransfer false");
                }
                return ret;
            }
        };
        useTransferQueue = true;
        networkExecutor = new ThreadPoolExecutor(coreSize, maxSize, 60, TimeUnit.SECONDS, transferQueue, new ThreadFactory() {
            private final AtomicInteger counter = new AtomicInteger(0);
            @Override
            public Thread newThread(Runnable r) {
                NetDebugConfig.log("create new thread NetworkTP#%s", counter.get());
                return new Thread(r, "NetworkTP#" + counter.getAndIncrement());
            }
        }, new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                NetDebugConfig.log("NetworkThreadPool wait for thread, put into queue...");
                // Reached once maxSize threads are busy. put on this unbounded queue does not
                // block, so the task waits for the next free worker instead of being rejected.
                transferQueue.put(r);
            }
        });
    }

    public void init(int pingbackcoreSize, int pingbackMaxSize, int networkCoreSize, int networkMaxSize, boolean useNewTransferQueue) {
        HttpManager.getInstance().getThreadPoolExecuterLoader();
        initParserExecutor();
        initPingbackExecutor(pingbackcoreSize, pingbackMaxSize);
        if(useNewTransferQueue) {
            initNetworkExecutor(networkCoreSize, networkMaxSize);
        }
        // The DNS pool reuses networkCoreSize as its core size and maximum, with a queue five
        // times that. For example, 4 gives 4 threads and 20 slots. It is built even when
        // useNewTransferQueue is false.
        initDnsExecutor(networkCoreSize, networkCoreSize, networkCoreSize * 5);
    }

    public HandlerThread getHandlerThread() {
        return handlerThread;
    }

    public Executor getDnsExecutor() {
        if(dnsExecutor == null) {
            initDnsExecutor(5, 5, 20);
        }
        return dnsExecutor;
    }

    public ThreadPoolExecutor getNetworkExecutor() {
        // Null unless initNetworkExecutor ran, either directly or through init with
        // useNewTransferQueue true.
        return networkExecutor;
    }

    public Executor getParserExecutor() {
        return parserExecutor;
    }

    public Executor getPingbackExecutor() {
        return pingbackExecutor;
    }

    private NetworkExecutors() {
        this.handlerThread = new HandlerThread("Network-CHT");
        handlerThread.start();
    }
}
