/*
 * Feeds okhttp connection events into a per-host tally of IPv6 connect successes and failures, and
 * forwards IPv6 connect failures and fallbacks to an optional exception handler. connectEnd and
 * connectFailed both pass the socket address to ConnectionStatistics, which counts only IPv6
 * addresses. DnsController later asks isFailRateReasonable through ICommonConnectListener to
 * decide whether a host may still get IPv6 first. The statistics object belongs to this listener,
 * so every call that shares one listener also shares one tally.
 */
package org.velreren.android.network.share.ipv6;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetSocketAddress;
import java.net.Proxy;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Protocol;

import org.velreren.android.network.share.ipv6.common.ConnectionStatistics;
import org.velreren.android.network.share.ipv6.common.DebugLog;
import org.velreren.android.network.share.ipv6.common.ICommonConnectListener;
import org.velreren.android.network.share.ipv6.common.IIpv6ExceptionHandler;
import org.velreren.android.network.share.ipv6.common.utils.AddressUtils;

public class OkHttpIPv6ConnectListener extends EventListener implements ICommonConnectListener {
    private static final String TAG = "OkHttpIPv6ConnectListener";
    ConnectionStatistics statistics = null;
    IIpv6ExceptionHandler exceptionHandler = null;

    /**
     * An ipv6FailRate outside 0 to 1 is ignored by ConnectionStatistics and the limit stays 0.
     * exceptionHandler may be null, in which case failures are only logged.
     */
    public OkHttpIPv6ConnectListener(final double ipv6FailRate, final IIpv6ExceptionHandler exceptionHandler) {
        this.statistics = new ConnectionStatistics(ipv6FailRate);
        this.exceptionHandler = exceptionHandler;
    }

    @Override
    public void connectStart(final Call call, final InetSocketAddress inetSocketAddress, final Proxy proxy) {

    }

    @Override
    public void connectEnd(final Call call, final InetSocketAddress inetSocketAddress, final Proxy proxy, @Nullable final Protocol protocol) {
        // A success is counted only if the address is IPv6. IPv4 connects are dropped by the
        // statistics filter, so they never lower a host's fail rate.
        statistics.updateFailRateMap(inetSocketAddress, true);
        DebugLog.d(TAG, "OkHttp success to connect to " + inetSocketAddress.getAddress());
    }

    @Override
    public void connectFailed(final Call call, final InetSocketAddress inetSocketAddress, final Proxy proxy, @Nullable final Protocol protocol, final IOException exception) {
        statistics.updateFailRateMap(inetSocketAddress, false);
        String msg = "OkHttp failed to connect to " + inetSocketAddress.getAddress();
        // Only IPv6 failures reach the handler, while the debug log below records every failure,
        // IPv4 included.
        if (null != exceptionHandler && AddressUtils.isIpv6Address(inetSocketAddress)) {
            exceptionHandler.handle(msg, exception, "ipv6", "IPV6_connectFailed");
        }
        DebugLog.d(TAG, msg);
    }

    // Not an event of the stock okhttp EventListener: called only by a client that reports IPv6 fallbacks.
    public void connectV6FallbackV4(final Call call, final Inet6Address inet6Address, final Inet4Address inet4Address, final Exception exception) {
        String msg = "OkHttp connect fallback from " + inet6Address + " to " + inet4Address;
        // There is no address check here because the source address is always an Inet6Address, so
        // every reported fallback reaches the handler. None of them is added to the fail-rate
        // tally.
        if (null != exceptionHandler) {
            exceptionHandler.handle(msg, exception, "ipv6", "IPV6_connectV6FallbackV4");
        }
        DebugLog.d(TAG, msg);
    }

    // Not an event of the stock okhttp EventListener: called only by a client that reports IPv6 fallbacks.
    public void transferV6FallbackV4(final Call call, final Inet6Address inet6Address, final Inet4Address inet4Address, final Exception exception) {
        String msg = "OkHttp transfer fallback from " + inet6Address + " to " + inet4Address;
        if (null != exceptionHandler) {
            exceptionHandler.handle(msg, exception, "ipv6", "IPV6_transferV6FallbackV4");
        }
        DebugLog.d(TAG, msg);
    }

    @Override
    public void callFailed(final Call call, final IOException exception) {
    }

    @Override
    public boolean isFailRateReasonable(final String domain) {
        return statistics.isFailRateReasonable(domain);
    }
}
