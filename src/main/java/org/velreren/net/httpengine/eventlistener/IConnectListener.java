package org.velreren.net.httpengine.eventlistener;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * Connection events of requests, each with the request url.
 */
public interface IConnectListener {

    void connectStart(String url, InetSocketAddress address, Proxy proxy);

    void connectEnd(String url, InetSocketAddress address, Proxy proxy, String protocol);

    void connectFailed(String url, InetSocketAddress address, Proxy proxy, String protocol, IOException ioe);

    void connectV6FallbackV4(String url, Inet6Address ipv6Address, Inet4Address ipv4Address, Exception e);

    void transferV6FallbackV4(String url, Inet6Address ipv6Address, Inet4Address ipv4Address, Exception e);
}
