/*
 * Adapts the network library's IPv6 listener and exception handler to the types this package uses.
 * connectListenerConvert builds an IPv6ConnectListener that does no counting of its own. It passes
 * each module-keyed callback to the QYIPv6ConnectListener and each Call-keyed callback to the
 * OkHttp EventListener, and skips any target that is null. exceptionHandlerConvert wraps this
 * package's handler in the library's handler interface, and returns null for a null handler.
 */
package org.velreren.speaker.net.ipv6;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetSocketAddress;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Protocol;

import org.velreren.android.network.share.ipv6.QYIPv6ConnectListener;

public class IPv6Converter {
    /**
     * 转换QYIPv6ConnectListener->IPv6ConnectLintener
     *
     * @return {@link IPv6ConnectListener}
     */
    public static IPv6ConnectListener connectListenerConvert(final QYIPv6ConnectListener listener, final EventListener eventListener) {
        // Rate 0 and a null handler are harmless here because every callback that would update
        // counters or report errors is overridden to forward instead. As a result,
        // isFailRateReasonable on this object always returns true.
        return new IPv6ConnectListener(0, null) {
            @Override
            public void callStart(Call call) {
                // On the OkHttp side only callStart, connectEnd and connectFailed reach
                // eventListener. OkHttp events not overridden in this chain, such as the Call form
                // of connectStart, fall through to EventListener's empty defaults and are not
                // forwarded.
                if (eventListener != null) {
                    eventListener.callStart(call);
                }
            }

            @Override
            public void connectStart(String module, InetSocketAddress inetSocketAddress, java.net.Proxy proxy) {
                if (listener != null) {
                    listener.connectStart(module, inetSocketAddress, proxy);
                }
            }

            @Override
            public void connectEnd(String module, InetSocketAddress inetSocketAddress, java.net.Proxy proxy, String protocol) {
                if (listener != null) {
                    listener.connectEnd(module, inetSocketAddress, proxy, protocol);
                }
            }

            @Override
            public void connectEnd(Call call, InetSocketAddress inetSocketAddress, java.net.Proxy proxy, Protocol protocol) {
                if (eventListener != null) {
                    eventListener.connectEnd(call, inetSocketAddress, proxy, protocol);
                }
            }

            @Override
            public void connectFailed(String module, InetSocketAddress inetSocketAddress, java.net.Proxy proxy, String protocol, IOException exception) {
                if (listener != null) {
                    listener.connectFailed(module, inetSocketAddress, proxy, protocol, exception);
                }
            }

            @Override
            public void connectFailed(Call call, InetSocketAddress inetSocketAddress, java.net.Proxy proxy, Protocol protocol, IOException exception) {
                if (eventListener != null) {
                    eventListener.connectFailed(call, inetSocketAddress, proxy, protocol, exception);
                }
            }

            @Override
            public void connectV6FallbackV4(String module, Inet6Address inet6Address, Inet4Address inet4Address, Exception exception) {
                if (listener != null) {
                    listener.connectV6FallbackV4(module, inet6Address, inet4Address, exception);
                }
            }

            @Override
            public void connectV6FallbackV4(Call call, Inet6Address inet6Address, Inet4Address inet4Address, Exception exception) {
                // A plain EventListener has no fallback methods, so the fallback is forwarded only
                // when the wrapped listener is itself an IPv6ConnectListener; otherwise it is
                // dropped. The null case fails instanceof and is dropped too.
                if (eventListener instanceof IPv6ConnectListener) {
                    ((IPv6ConnectListener) eventListener).connectV6FallbackV4(call, inet6Address, inet4Address, exception);
                }
            }

            @Override
            public void transferV6FallbackV4(String module, Inet6Address inet6Address, Inet4Address inet4Address, Exception exception) {
                if (listener != null) {
                    listener.transferV6FallbackV4(module, inet6Address, inet4Address, exception);
                }
            }

            @Override
            public void transferV6FallbackV4(Call call, Inet6Address inet6Address, Inet4Address inet4Address, Exception exception) {
                if (eventListener instanceof IPv6ConnectListener) {
                    ((IPv6ConnectListener) eventListener).transferV6FallbackV4(call, inet6Address, inet4Address, exception);
                }
            }
        };
    }

    /**
     * 转换IIpv6ExceptionHandler->org.velreren.android.network.share.ipv6.common.IIpv6ExceptionHandler
     *
     * @return org.velreren.android.network.share.ipv6.common.IIpv6ExceptionHandler
     */
    public static org.velreren.android.network.share.ipv6.common.IIpv6ExceptionHandler exceptionHandlerConvert(final IIpv6ExceptionHandler handler) {
        // A null handler yields null, not a wrapper that does nothing, so library code must accept
        // a missing handler.
        if (handler != null) {
            return new org.velreren.android.network.share.ipv6.common.IIpv6ExceptionHandler() {
                @Override
                public void handle(String s, Exception throwable, String s1, String s2) {
                    // The library passes an Exception, which widens to this package's Throwable
                    // parameter. The message, module and type strings pass through unchanged.
                    handler.handle(s, throwable, s1, s2);
                }
            };
        }

        return null;

    }
}
