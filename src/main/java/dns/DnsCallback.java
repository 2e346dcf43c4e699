/*
 * Receives each hostname's result, either its resolved addresses or an error.
 */
package dns;

import net.ellanix.ResolvedAddresses;

public interface DnsCallback {
    void onSuccess(String hostname, ResolvedAddresses addresses);
    void onError(String hostname);
}
