package com.velreren.net.adapter.ipv6;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * Told about each connection of the network stack, so it can keep the IPv6 success rate.
 */
public interface IConnectionListener {

    void connectStart(String domain, InetSocketAddress inetSocketAddress, Proxy proxy);

    void connectEnd(String domain, InetSocketAddress inetSocketAddress, Proxy proxy, String protocol);

    void connectFailed(String domain, InetSocketAddress inetSocketAddress, Proxy proxy, String protocol, IOException exception);

    void connectV6FallbackV4(String domain, Inet6Address inet6Address, Inet4Address inet4Address, Exception exception);

    void transferV6FallbackV4(String domain, Inet6Address inet6Address, Inet4Address inet4Address, Exception exception);

    void callEnd(String domain, InetSocketAddress inetSocketAddress);

    void callFailed(String domain, InetSocketAddress inetSocketAddress, IOException exception);
}
