/*
 * Cache of resolved addresses, keyed by hostname together with a network id.
 */
package dns;

import net.ellanix.ResolvedAddresses;

public interface DnsCache {

    /**
     * allowStale tells the implementation whether an expired entry may still be returned.
     */
    ResolvedAddresses query(String hostname, String networkId, boolean allowStale);


    void store(String hostname, String networkId, ResolvedAddresses addresses);

}
