/*
 * Callbacks for a connection's life cycle: start, end with a protocol string, failure, and
 * failures of an IPv6 attempt and of its IPv4 fallback, each reported with the host name.
 */
package network;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetSocketAddress;
import java.net.Proxy;

public interface ConnectionEventListener {
    void connectFailed(String host, InetSocketAddress address, Proxy proxy, String protocol, IOException exception);

    void ipv6ConnectFailed(String host, Inet6Address ipv6Address, Inet4Address ipv4Address, Exception exception);

    void ipv6FallbackFailed(String host, Inet6Address ipv6Address, Inet4Address ipv4Address, Exception exception);

    void connectStart(String host, InetSocketAddress address, Proxy proxy);

    void connectEnd(String host, InetSocketAddress address, Proxy proxy, String protocol);
}
