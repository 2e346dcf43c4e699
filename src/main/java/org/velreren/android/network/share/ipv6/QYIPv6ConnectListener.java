/*
 * Applies the same tally-and-report logic as the okhttp listener, driven by the adapter's
 * IConnectionListener callbacks, which name the request by a domain string rather than an okhttp
 * Call. Successful and failed connects feed ConnectionStatistics, which counts only IPv6
 * addresses. DnsController reads the resulting per-host verdict through isFailRateReasonable. IPv6
 * connect failures and every IPv6-to-IPv4 fallback go to the optional exception handler, and each
 * event is also written to the debug log.
 */
package org.velreren.android.network.share.ipv6;

import com.velreren.net.adapter.ipv6.IConnectionListener;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetSocketAddress;
import java.net.Proxy;

import org.velreren.android.network.share.ipv6.common.ConnectionStatistics;
import org.velreren.android.network.share.ipv6.common.DebugLog;
import org.velreren.android.network.share.ipv6.common.ICommonConnectListener;
import org.velreren.android.network.share.ipv6.common.IIpv6ExceptionHandler;
import org.velreren.android.network.share.ipv6.common.utils.AddressUtils;

public class QYIPv6ConnectListener implements IConnectionListener , ICommonConnectListener {
    private static final String TAG = "QYIPv6ConnectListener";
    ConnectionStatistics statistics = null;
    IIpv6ExceptionHandler exceptionHandler = null;

    /**
     * An out-of-range ipv6FailRate leaves the limit at 0. With a limit of 0, once a host has at
     * least three counted connects, any single failure among them marks it unreasonable.
     */
    public QYIPv6ConnectListener(final double ipv6FailRate, final IIpv6ExceptionHandler exceptionHandler) {
        this.statistics = new ConnectionStatistics(ipv6FailRate);
        this.exceptionHandler = exceptionHandler;
    }

    @Override
    public void connectStart(final String domain, final InetSocketAddress inetSocketAddress, final Proxy proxy) {
    }

    @Override
    public void connectEnd(final String domain, final InetSocketAddress inetSocketAddress, final Proxy proxy, final String protocol) {
        // The domain argument is not used. The tally is keyed by the socket address's host name,
        // not by this string.
        statistics.updateFailRateMap(inetSocketAddress, true);
        DebugLog.d(TAG, "QYNetworkAdapter success to connect to " + inetSocketAddress.getAddress());
    }

    @Override
    public void connectFailed(final String domain, final InetSocketAddress inetSocketAddress, final Proxy proxy, final String protocol, final IOException exception) {
        statistics.updateFailRateMap(inetSocketAddress, false);
        String msg = "QYNetworkAdapter failed to connect to " + inetSocketAddress.getAddress();
        // Only IPv6 failures are passed to the handler, but every failure is logged.
        if (null != exceptionHandler && AddressUtils.isIpv6Address(inetSocketAddress)) {
            exceptionHandler.handle(msg, exception, "ipv6", "IPV6_connectFailed");
        }
        DebugLog.d(TAG, msg);
    }

    @Override
    public void connectV6FallbackV4(final String domain, final Inet6Address inet6Address, final Inet4Address inet4Address, final Exception exception) {
        String msg = "QYNetworkAdapter connect fallback from " + inet6Address + " to " + inet4Address;
        // Fallbacks are reported to the handler but not counted. Only connectEnd and connectFailed
        // change the tally.
        if (null != exceptionHandler) {
            exceptionHandler.handle(msg, exception, "ipv6", "IPV6_connectV6FallbackV4");
        }
        DebugLog.d(TAG, msg);
    }

    @Override
    public void transferV6FallbackV4(final String domain, final Inet6Address inet6Address, final Inet4Address inet4Address, final Exception exception) {
        String msg = "QYNetworkAdapter transfer fallback from " + inet6Address + " to " + inet4Address;
        if (null != exceptionHandler) {
            exceptionHandler.handle(msg, exception, "ipv6", "IPV6_transferV6FallbackV4");
        }
        DebugLog.d(TAG, msg);
    }

    @Override
    public void callEnd(final String domain, final InetSocketAddress inetSocketAddress) {
    }

    @Override
    public void callFailed(final String domain, final InetSocketAddress inetSocketAddress, final IOException exception) {
        // Call-level failures are only logged and never counted, so they have no effect on whether
        // a host gets IPv6 first.
        DebugLog.d(TAG, "QYNetworkAdapter callFailed with " + inetSocketAddress.getAddress());
    }

    @Override
    public boolean isFailRateReasonable(final String domain) {
        return statistics.isFailRateReasonable(domain);
    }
}
