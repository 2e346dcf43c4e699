/*
 * Read-only lookup of cached addresses by hostname alone.
 */
package dns;

import net.ellanix.ResolvedAddresses;

public interface DnsCacheReader {

    ResolvedAddresses get(String hostname);
}
