/*
 * Contract for resolving several hostnames in one call, with results delivered through a
 * DnsCallback.
 */
package dns;

import java.util.List;

public interface BatchDnsQuery {
    void resolveBatch(List<String> hostnames, DnsCallback callback);
}
