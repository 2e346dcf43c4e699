/*
 * Receives the addresses that a host name resolved to.
 */
package network;

import java.net.InetAddress;
import java.util.List;

public interface DnsListener {
    void onResolved(List<InetAddress> addresses, String host);
}
