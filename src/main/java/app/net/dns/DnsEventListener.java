package app.net.dns;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetSocketAddress;
import java.net.Proxy;

/** Hears how connections went: through a proxy, failed, or failed on both address families. */
public interface DnsEventListener {

    void onProxyConnected(String host, InetSocketAddress address, Proxy proxy);

    void onProxyFailed(String host, InetSocketAddress address, Proxy proxy, String reason);

    void onConnectFailed(String host, InetSocketAddress address, Proxy proxy, String protocol, IOException e);

    void onDualStackFailed(String host, Inet6Address inet6Address, Inet4Address inet4Address, Exception e);

    void onDualStackRetryFailed(String host, Inet6Address inet6Address, Inet4Address inet4Address, Exception e);
}
