package connect;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetSocketAddress;
import java.net.Proxy;

import org.velreren.net.httpengine.eventlistener.IConnectListener;

/**
 * The HTTP client's connection events under the names the app's network init uses; each one is
 * the matching IConnectListener event.
 */
public interface ConnectListener extends IConnectListener {

    void onProxyConnected(String url, InetSocketAddress address, Proxy proxy);

    void onProxyFailed(String url, InetSocketAddress address, Proxy proxy, String protocol);

    void onConnectFailed(String url, InetSocketAddress address, Proxy proxy, String protocol, IOException e);

    void onDualStackFailed(String url, Inet6Address ipv6, Inet4Address ipv4, Exception e);

    void onDualStackRetryFailed(String url, Inet6Address ipv6, Inet4Address ipv4, Exception e);

    @Override
    default void connectStart(String url, InetSocketAddress address, Proxy proxy) {
        onProxyConnected(url, address, proxy);
    }

    @Override
    default void connectEnd(String url, InetSocketAddress address, Proxy proxy, String protocol) {
        onProxyFailed(url, address, proxy, protocol);
    }

    @Override
    default void connectFailed(String url, InetSocketAddress address, Proxy proxy, String protocol, IOException ioe) {
        onConnectFailed(url, address, proxy, protocol, ioe);
    }

    @Override
    default void connectV6FallbackV4(String url, Inet6Address ipv6Address, Inet4Address ipv4Address, Exception e) {
        onDualStackFailed(url, ipv6Address, ipv4Address, e);
    }

    @Override
    default void transferV6FallbackV4(String url, Inet6Address ipv6Address, Inet4Address ipv4Address, Exception e) {
        onDualStackRetryFailed(url, ipv6Address, ipv4Address, e);
    }
}
