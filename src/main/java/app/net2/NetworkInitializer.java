/*
 * Collects HTTP stack options and hands them to the HttpManager singleton once. Callers set the
 * package-visible fields for the DNS callback, connection listener, IPv6 connect timeout and
 * IPv6-to-IPv4 fallback before calling initialize. initialize copies those fields onto the builder
 * and then passes the builder to initHttpEnvironment. The builder is then dropped, so any later
 * initialize call does nothing.
 */
package app.net2;

import android.content.Context;

import connect.ConnectListener;

import dns.DnsCustomizer;

import app.net.dns.DnsEventListener;
import app.net.dns.DnsResultListener;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import org.velreren.net.HttpManager;

import netapi.Initializer;

public class NetworkInitializer implements Initializer {

    /**
     * Non-null from construction until the first initialize call, then null for the rest of this
     * object's life.
     */
    InitializerBuilder builder;
    HttpManager httpManager;

    int ipv6ConnectTimeout = 0;
    boolean v6FallbackV4 = false;

    DnsResultListener dnsCustomizer;
    DnsEventListener connectListener = null;

    public NetworkInitializer(InitializerBuilder builder) {
        this.builder = builder;
        httpManager = HttpManager.getInstance();
    }

    @Override
    public void initialize(Context context) {
        if (builder != null) {
            // Options must be on the builder before initHttpEnvironment reads it, so this call has
            // to come first.
            applyOptions();
            httpManager.initHttpEnvironment(context, builder);
            builder = null;
        }
    }

    private void applyOptions() {
        if (builder == null) {
            return;
        }
        if (dnsCustomizer != null) {
            // Adapts the app's DnsResultListener to the library's DnsCustomizer by forwarding each
            // resolved address list and its domain unchanged.
            builder.setDnsCustomizer(new DnsCustomizer() {
                @Override
                public void onResolved(List<InetAddress> ips, String domain) {
                    dnsCustomizer.onResolved(ips, domain);
                }
            });
        }
        if (connectListener != null) {
            // Forwards all five connection callbacks one-to-one, so the app listener sees proxy,
            // connect and dual-stack failures with the library's arguments.
            builder.setConnectListener(new ConnectListener() {

                @Override
                public void onProxyConnected(String s, InetSocketAddress inetSocketAddress, Proxy proxy) {
                    connectListener.onProxyConnected(s, inetSocketAddress, proxy);
                }

                @Override
                public void onProxyFailed(String s, InetSocketAddress inetSocketAddress, Proxy proxy, String s1) {
                    connectListener.onProxyFailed(s, inetSocketAddress, proxy, s1);
                }

                @Override
                public void onConnectFailed(String s, InetSocketAddress inetSocketAddress, Proxy proxy, String s1, IOException e) {
                    connectListener.onConnectFailed(s, inetSocketAddress, proxy, s1, e);
                }

                @Override
                public void onDualStackFailed(String s, Inet6Address inet6Address, Inet4Address inet4Address, Exception e) {
                    connectListener.onDualStackFailed(s, inet6Address, inet4Address, e);
                }

                @Override
                public void onDualStackRetryFailed(String s, Inet6Address inet6Address, Inet4Address inet4Address, Exception e) {
                    connectListener.onDualStackRetryFailed(s, inet6Address, inet4Address, e);
                }
            });
        }
        // These two are always written, even at their defaults of 0 and false. Any value set
        // directly on the builder for them is therefore overwritten by these fields.
        builder.ipv6ConnectTimeout(ipv6ConnectTimeout);
        builder.v6FallbackV4(v6FallbackV4);
    }

    /**
     * Builder subclass whose build ties the collected HttpManager options to a new initializer
     * instead of using them directly.
     */
    public static class InitializerBuilder extends HttpManager.Builder {

        public NetworkInitializer build() {
            return new NetworkInitializer(this);
        }
    }

}
