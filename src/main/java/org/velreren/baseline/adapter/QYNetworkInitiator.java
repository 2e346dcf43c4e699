/*
 * Adapts the INetworkInitiator contract onto HttpManager. Callers create an instance from its
 * Builder, set IPv6 options through the chained ipv6* setters, then call init once with a Context.
 * init copies the stored options into the builder, hands the builder to
 * HttpManager.initHttpEnvironment, and then discards it. After that, further init calls and setter
 * calls change nothing in the engine. enableWhiteList and getHttpManager act directly on the
 * shared HttpManager instance.
 */
package org.velreren.baseline.adapter;

import android.content.Context;

import com.velreren.net.adapter.INetworkInitiator;
import com.velreren.net.adapter.ipv6.IConnectionListener;
import com.velreren.net.adapter.ipv6.IDns;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import org.velreren.net.HttpManager;
import org.velreren.net.httpengine.eventlistener.IConnectListener;
import org.velreren.net.httpengine.ipv6.IDnsCustomizer;

public class QYNetworkInitiator implements INetworkInitiator {

    HttpManager         httpManager;

    /**
     * Non-null only until init runs, so it also serves as the not-yet-initialized flag.
     */
    Builder             builder;
    IDns                dns;
    int                 ipv6ConnectTimeout;
    boolean             autoFallbackV4;
    IConnectionListener connectionListener;

    public QYNetworkInitiator(Builder builder) {
        // Defaults when no setter is called: a connect timeout of 0, no automatic fallback to IPv4
        // and no listener. dns stays null as a field default.
        ipv6ConnectTimeout = 0;
        autoFallbackV4 = false;
        connectionListener = null;
        this.builder = builder;
        httpManager = HttpManager.getInstance();
    }

    private void initIpv6Settings() {
        if (builder == null) {
            return;
        }
        if (dns != null) {
            // The wrapper reads the dns field on each lookup and passes the resolved address list
            // and the host to IDns.sort.
            builder.setDnsCustomizer(new IDnsCustomizer() {
                @Override
                public void customize(List<InetAddress> list, String s) {
                    dns.sort(list, s);
                }
            });
        }
        if (connectionListener != null) {
            // Forwards each of the five engine connection events, unchanged, to the adapter-level
            // listener.
            builder.setConnectListener(new IConnectListener() {
                @Override
                public void connectEnd(String s, InetSocketAddress inetSocketAddress, Proxy proxy, String s1) {
                    connectionListener.connectEnd(s, inetSocketAddress, proxy, s1);
                }

                @Override
                public void connectFailed(String s, InetSocketAddress inetSocketAddress, Proxy proxy, String s1,
                                          IOException e) {
                    connectionListener.connectFailed(s, inetSocketAddress, proxy, s1, e);
                }

                @Override
                public void connectStart(String s, InetSocketAddress inetSocketAddress, Proxy proxy) {
                    connectionListener.connectStart(s, inetSocketAddress, proxy);
                }

                @Override
                public void connectV6FallbackV4(String s, Inet6Address inet6Address, Inet4Address inet4Address, Exception e) {
                    connectionListener.connectV6FallbackV4(s, inet6Address, inet4Address, e);
                }

                @Override
                public void transferV6FallbackV4(String s, Inet6Address inet6Address, Inet4Address inet4Address, Exception e) {
                    connectionListener.transferV6FallbackV4(s, inet6Address, inet4Address, e);
                }
            });
        }
        // Timeout and fallback are always written, so the constructor defaults reach the builder
        // even when their setters were never called.
        builder.ipv6ConnectTimeout(ipv6ConnectTimeout);
        builder.v6FallbackV4(autoFallbackV4);
    }

    public void enableWhiteList(boolean isEnable) {
        httpManager.enableWhiteList(isEnable);
    }

    public HttpManager getHttpManager() {
        return httpManager;
    }

    @Override
    public void init(Context context) {
        if (builder != null) {
            initIpv6Settings();
            httpManager.initHttpEnvironment(context, builder);
            // Dropping the builder makes init one-shot: a second call skips both the IPv6 settings
            // and the environment setup.
            builder = null;
        }
    }

    @Override
    public INetworkInitiator ipv6AutoFallbackV4(boolean enable) {
        this.autoFallbackV4 = enable;
        return this;
    }

    @Override
    public INetworkInitiator ipv6ConnectionListener(IConnectionListener listener) {
        this.connectionListener = listener;
        return this;
    }

    @Override
    public INetworkInitiator ipv6Dns(IDns dns) {
        this.dns = dns;
        return this;
    }

    @Override
    public INetworkInitiator ipv6SetConnTimeout(int timeout) {
        this.ipv6ConnectTimeout = timeout;
        return this;
    }

    /**
     * Builder is HttpManager's own builder. Engine settings are made on it before build, and build
     * only wraps it in an initiator.
     */
    public static class Builder extends HttpManager.Builder {
        public QYNetworkInitiator build() {
            return new QYNetworkInitiator(this);
        }
    }
}
