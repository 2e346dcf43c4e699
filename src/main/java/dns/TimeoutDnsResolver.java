/*
 * Puts a time limit on DNS lookups. resolve submits the delegate's lookup to an executor and waits
 * up to timeoutMillis for the answer. Interruption, a failure inside the delegate and a timeout
 * each become a distinct UnknownHostException subclass with the original exception attached as its
 * cause. lookup returns the address list of that same timed resolve.
 */
package dns;

import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import net.ellanix.DnsResolver;
import net.ellanix.ResolvedAddresses;
import org.velreren.net.NetDebugConfig;
import org.velreren.net.exception.ExecuteDnsException;
import org.velreren.net.exception.InterruptDnsException;
import org.velreren.net.exception.TimeoutDnsException;

public class TimeoutDnsResolver implements DnsResolver {

    private DnsResolver delegate;
    private Executor executor;
    private BlockingQueue<Runnable> workQueue;
    private long timeoutMillis = 6000;

    public TimeoutDnsResolver(
            int corePoolSize,
            int maxPoolSize,
            long timeoutMillis,
            DnsResolver delegate, Executor executor) {
        // A SynchronousQueue stores no tasks, so each submission goes to an idle thread, starts a
        // new thread up to the maximum pool size, or is handed to the rejection policy.
        workQueue = new SynchronousQueue<>();
        this.delegate = delegate;
        // A null delegate falls back to DefaultDnsResolver.
        if (this.delegate == null) {
            this.delegate = new DefaultDnsResolver();
        }
        if (executor == null) {
            createExecutor(corePoolSize, maxPoolSize);
        } else {
            this.executor = executor;
        }
        // A non-positive timeout keeps the 6000 ms default.
        if (timeoutMillis > 0) {
            this.timeoutMillis = timeoutMillis;
        }
    }

    private void createExecutor(int corePoolSize, int maxPoolSize) {
        // Threads above the core size exit after 30 s idle and are named TimeoutDns#1,
        // TimeoutDns#2 and so on. With CallerRunsPolicy, once every thread is busy the lookup runs
        // on the calling thread inside execute, so future.get returns only after it has finished
        // and the time limit does not apply.
        executor = new ThreadPoolExecutor(
                corePoolSize,
                maxPoolSize,
                30, TimeUnit.SECONDS,
                workQueue,
                new ThreadFactory() {
                    AtomicInteger ai = new AtomicInteger(0);

                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, "TimeoutDns#" + ai.incrementAndGet());
                    }
                },
                new ThreadPoolExecutor.CallerRunsPolicy());
    }

    @Override
    public ResolvedAddresses resolve(final String hostname) throws UnknownHostException {
        // Null and empty hostnames fail immediately without using a thread.
        if (TextUtils.isEmpty(hostname)) {
            throw new UnknownHostException("Empty hostname");
        }
        ResolvedAddresses result;

        try {
            FutureTask<ResolvedAddresses> future = new FutureTask<>(new Callable<ResolvedAddresses>() {
                @Override
                public ResolvedAddresses call() throws UnknownHostException {
                    NetDebugConfig.log("TimeoutDns: thread = %s", Thread.currentThread().getName());
                    return delegate.resolve(hostname);
                }
            });
            executor.execute(future);
            // Blocks the caller for at most timeoutMillis, 6000 ms by default, when the lookup
            // runs on a pool thread.
            result = future.get(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            UnknownHostException ex = new InterruptDnsException("DNS failed for " + hostname);
            ex.initCause(e);
            throw ex;
        } catch (ExecutionException e) {
            UnknownHostException ex = new ExecuteDnsException("DNS failed for " + hostname);
            ex.initCause(e);
            throw ex;
        } catch (TimeoutException e) {
            UnknownHostException ex = new TimeoutDnsException("DNS timeout for " + hostname
                    + " after " + timeoutMillis + " ms.");
            ex.initCause(e);
            throw ex;
        }
        return result;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return resolve(hostname).getAddresses();
    }

}
