package okhttp3;

/**
 * Cleaner for pooled connections, handed through DnsResolverBuilder to the resolver; its callers
 * use no member of it.
 */
public interface ConnectionPoolCleaner {
}
