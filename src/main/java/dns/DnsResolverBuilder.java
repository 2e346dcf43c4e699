/*
 * Assembles a DnsResolver from its settings. The base resolver is a plain DefaultDnsResolver, or a
 * TimeoutDnsResolver that runs lookups on a pool with a time limit when pooling is enabled. When
 * DNS caching is enabled, the base is wrapped by whatever CastController.Builder builds from the
 * caches, hosts, context and cleaner. Setters return the builder for chaining, and build reads the
 * fields at call time.
 */
package dns;

import android.content.Context;

import java.util.List;
import java.util.concurrent.Executor;

import net.ellanix.DnsResolver;
import okhttp3.ConnectionPoolCleaner;
import playback.TaskInfo;
import stats.NamedThreadFactory;

public class DnsResolverBuilder {
    private Context context;
    private boolean dnsEnabled = false;
    /**
     * Passed to the caching layer as its TTL; the setter keeps it positive.
     */
    private long cacheTtl = 600000;
    private boolean poolEnabled = false;
    /**
     * Milliseconds the pooled resolver waits for each lookup.
     */
    private long poolTimeout = 6000;
    private int retryCount = 0;
    /**
     * Becomes the core pool size of the pool TimeoutDnsResolver creates when it is given no
     * executor.
     */
    private int maxThreads = 8;
    /**
     * Becomes the maximum pool size of that pool; ThreadPoolExecutor rejects a core size larger
     * than the maximum, so keep maxThreads at or below this value.
     */
    private int maxConnections = 16;
    private Executor executor, callbackExecutor;
    private DnsCache primaryCache, secondaryCache, backupCache;
    private ConnectionPoolCleaner cleaner;
    private DnsResolver resolver;
    private List<TaskInfo> hosts;

    public DnsResolverBuilder() {
        context = null;
        executor = null;
        callbackExecutor = null;
        resolver = null;
        hosts = null;
    }

    /**
     * With the defaults both flags are false and a DefaultDnsResolver comes back. Enabling the
     * pool alone yields TimeoutDnsResolver(8, 16, 6000 ms). Also enabling DNS wraps that resolver
     * in the cache-backed layer.
     */
    public DnsResolver build() {
        DnsResolver actual = resolver;
        if (actual == null) {
            if (poolEnabled && poolTimeout > 0) {
                actual = new TimeoutDnsResolver(maxThreads, maxConnections, poolTimeout, new DefaultDnsResolver(), executor);
            } else {
                actual = new DefaultDnsResolver();
            }
        }
        // The TTL and timeout setters only accept positive values, so in practice the flags alone
        // decide these branches.
        if (dnsEnabled && cacheTtl > 0) {
            return new CastController.Builder()
                    .setCallbackExecutor(callbackExecutor)
                    .setContext(context)
                    .setCacheTtl(cacheTtl)
                    .setRetryCount(retryCount)
                    .setBootstrapDns(null)
                    .setPrimaryCache(primaryCache)
                    .setBackupCache(backupCache)
                    .setSecondaryCache(secondaryCache)
                    .setHosts(hosts)
                    .setCleaner(cleaner)
                    .setResolver(actual)
                    .build();
        } else {
            return actual;
        }
    }

    public DnsResolverBuilder setCleaner(ConnectionPoolCleaner cleaner) {
        this.cleaner = cleaner;
        return this;
    }

    public DnsResolverBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    /**
     * Non-positive values are ignored and the previous value is kept, as in the other numeric
     * setters that check for a positive value.
     */
    public DnsResolverBuilder setMaxThreads(int maxThreads) {
        if (maxThreads > 0)
            this.maxThreads = maxThreads;
        return this;
    }

    public DnsResolverBuilder setDnsEnabled(boolean enable) {
        dnsEnabled = enable;
        return this;
    }

    public DnsResolverBuilder setCacheTtl(long ttl) {
        if (ttl > 0)
            cacheTtl = ttl;
        return this;
    }

    public DnsResolverBuilder setExecutor(Executor executor) {
        this.callbackExecutor = executor;
        return this;
    }

    public DnsResolverBuilder setPoolEnabled(boolean enable) {
        poolEnabled = enable;
        return this;
    }

    public DnsResolverBuilder setCallbackExecutor(Executor executor) {
        this.executor = executor;
        return this;
    }

    public DnsResolverBuilder setPoolTimeout(long timeoutMillis) {
        if (timeoutMillis > 0)
            this.poolTimeout = timeoutMillis;
        return this;
    }

    public DnsResolverBuilder setHosts(List<TaskInfo> hosts) {
        this.hosts = hosts;
        return this;
    }

    public DnsResolverBuilder setStatsListener(NamedThreadFactory listener) {
        return this;
    }


    public DnsResolverBuilder setPrimaryCache(DnsCache cache) {
        this.primaryCache = cache;
        return this;
    }

    /**
     * Taken as given, with no range check.
     */
    public DnsResolverBuilder setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public DnsResolverBuilder setSecondaryCache(DnsCache cache) {
        this.secondaryCache = cache;
        return this;
    }

    public DnsResolverBuilder setMaxConnections(int maxConnections) {
        if (maxConnections > 0)
            this.maxConnections = maxConnections;
        return this;
    }
}
