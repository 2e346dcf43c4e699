/*
 * Counts, per hostname, how many IPv6 connections succeeded and how many failed, and reports IPv6
 * connect failures and v6-to-v4 fallbacks to an optional exception handler. Events arrive from two
 * sources: OkHttp callbacks, which take a Call, and IConnectListener callbacks, which take a
 * module string. The two paths differ only in their log text. connectEnd and connectFailed feed
 * updateFailRateMap, which ignores non-IPv6 addresses and bumps a counter in a concurrent map.
 * isFailRateReasonable reads that map to decide whether a hostname may still be reached over IPv6.
 * NONE is an instance whose callbacks all do nothing.
 */
package org.velreren.speaker.net.ipv6;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Protocol;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.net.httpengine.eventlistener.IConnectListener;

public class IPv6ConnectListener extends EventListener implements IConnectListener {
    private static final String TAG = "IPv6ConnectListener";
    private static final String MODULE = "ipv6";

    public static final String TYPE_CONNECT_FAIL = "IPV6_connectFailed";
    public static final String TYPE_CALL_FAIL = "IPV6_callFailed";
    public static final String TYPE_CONNECT_FALLBACK = "IPV6_connectV6FallbackV4";
    public static final String TYPE_TRANSFER_FALLBACK = "IPV6_transferV6FallbackV4";

    // 参与请求失败率计算的最小请求数，必须达到该请求数才计算并决定是否熔断IPv6
    private static final long REQUEST_THRESHOLD_PER_DOMAIN = 3;

    /**
     * Every callback that could update failRateMap is overridden with an empty body, so this
     * instance's map stays empty and isFailRateReasonable always returns true for it.
     */
    public static IPv6ConnectListener NONE = new IPv6ConnectListener(0f) {
        @Override
        public void connectV6FallbackV4(String module, Inet6Address inet6Address, Inet4Address inet4Address, Exception e) {

        }

        @Override
        public void connectV6FallbackV4(Call call, Inet6Address inet6Address, Inet4Address inet4Address, Exception e) {

        }

        @Override
        public void transferV6FallbackV4(String module, Inet6Address inet6Address, Inet4Address inet4Address, Exception e) {

        }

        @Override
        public void transferV6FallbackV4(Call call, Inet6Address inet6Address, Inet4Address inet4Address, Exception e) {

        }

        @Override
        public void callStart(Call call) {

        }

        @Override
        public void connectStart(String module, InetSocketAddress address, Proxy proxy) {

        }

        @Override
        public void connectEnd(String module, InetSocketAddress address, Proxy proxy, @Nullable String protocol) {

        }

        @Override
        public void connectFailed(String module, InetSocketAddress address, Proxy proxy, @Nullable String protocol, IOException ioe) {

        }

        @Override
        public void connectEnd(Call call, InetSocketAddress address, Proxy proxy, @Nullable Protocol protocol) {

        }

        @Override
        public void connectFailed(Call call, InetSocketAddress address, Proxy proxy, @Nullable Protocol protocol, IOException ioe) {

        }
    };

    /**
     * 记录每个域名对应的请求失败率
     * key - 域名
     * value - 该域名对应的请求失败对象
     */
    private ConcurrentHashMap<String, FailRateCounter> failRateMap = new ConcurrentHashMap<>();

    /**
     * May be null; every reporting path checks it first and then only logs.
     */
    private IIpv6ExceptionHandler exceptionHandler = null;

    // IPv6 单个域名请求失败率阈值
    // 如果某个域名的请求失败率大于该值，则判定该域名不可用IPv6
    private float failRate = 0;

    public IPv6ConnectListener(float rate) {
        this(rate, null);
    }

    /**
     * For example, rate 1.5 or -0.2 leaves failRate at 0. With a threshold of 0, any single
     * failure blocks IPv6 for that host once it has three recorded connections.
     */
    public IPv6ConnectListener(float rate, IIpv6ExceptionHandler exceptionHandler) {
        // 超出[0, 1]范围的rate被忽略，阈值保持默认值0
        if (rate >= 0f && rate <= 1f) {
            this.failRate = rate;
        }

        this.exceptionHandler = exceptionHandler;
    }

    /**
     * 当作为OkHttp或者network-lib使用时，不同的地方需要在此处写上不同的提示文案。
     */
    private void handleFallback(String logHead, String type, Inet6Address inet6Address, Inet4Address inet4Address, Exception e) {
        // String.valueOf turns a null address into the text "null" instead of throwing, so a
        // fallback with a missing side is still reported.
        if (null != exceptionHandler) {
            String v6Address = String.valueOf(inet6Address);
            String v4Address = String.valueOf(inet4Address);
            exceptionHandler.handle(logHead + " v6 = " + v6Address + ", v4 = " + v4Address,
                    e, MODULE, type);
        }
    }

    /**
     * 判断给定的socket address是不是IPv6
     *
     * @return true - 是，false - 不是
     */
    private boolean isIpv6Address(InetSocketAddress socketAddress) {
        // An unresolved socket address has a null getAddress() and so counts as not IPv6.
        if (null != socketAddress
                && null != socketAddress.getAddress()
                && socketAddress.getAddress() instanceof Inet6Address) {
            return true;
        }

        return false;
    }

    /**
     * 根据HTTP请求成功/失败的结果更新对应的请求计数器。
     *
     * @param isSuccess 请求成功还是失败
     */
    private void updateFailRateMap(InetSocketAddress socketAddress, boolean isSuccess) {
        if (!isIpv6Address(socketAddress)) {
            return;
        }

        // Counters are keyed by this host name, so callers of isFailRateReasonable must pass the
        // same form of the name. If the address holds only a literal IP, getHostName may do a
        // reverse lookup.
        String domain = socketAddress.getHostName();
        FailRateCounter counter = failRateMap.get(domain);

        if (null == counter) {
            counter = new FailRateCounter(domain);
            // 并发控制
            FailRateCounter firstAddRes = failRateMap.putIfAbsent(domain, counter);
            if (null != firstAddRes) {
                counter = firstAddRes;
            }
        }

        if (isSuccess) {
            counter.increaseSuccessTime();
        } else {
            counter.increaseFailTime();
        }
    }

    @Override
    public void connectFailed(final String module, final InetSocketAddress address, final Proxy p, final @Nullable String proto, final IOException ioe) {
        // The failure is counted before reporting, and it is counted even when no handler is set.
        // IPv4 addresses are filtered out inside updateFailRateMap.
        updateFailRateMap(address, false);
        String errorMsg = "NetworkLib failed to connect to " + address.getAddress();
        // Only IPv6 failures are reported, but every failure is written to the debug log.
        if (null != exceptionHandler && isIpv6Address(address)) {
            exceptionHandler.handle(errorMsg, ioe, MODULE, TYPE_CONNECT_FAIL);
        }
        DebugLog.d(TAG, errorMsg);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress address, Proxy p, @Nullable Protocol protocol, IOException ioe) {
        updateFailRateMap(address, false);
        String errorMsg = "OkHttp failed to connect to " + address.getAddress();
        if (null != exceptionHandler && isIpv6Address(address)) {
            exceptionHandler.handle(errorMsg, ioe, MODULE, TYPE_CONNECT_FAIL);
        }
        DebugLog.d(TAG, errorMsg);
    }

    @Override
    public void connectStart(String module, InetSocketAddress address, Proxy proxy) {

    }

    @Override
    public void connectEnd(String module, InetSocketAddress address, Proxy proxy, @Nullable String protocol) {
        // A successful connect counts toward the host's total; that total is what later lets the
        // fail rate be judged.
        updateFailRateMap(address, true);
        String ipv4Or6 = "NetworkLib success to connect to " + address.getAddress();
        DebugLog.d(TAG, ipv4Or6);
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress address, Proxy p, @Nullable Protocol protocol) {
        updateFailRateMap(address, true);

        String ipv4Or6 = "OkHttp success to connect to " + address.getAddress();
        DebugLog.d(TAG, ipv4Or6);
    }

    @Override
    public void connectV6FallbackV4(String module, Inet6Address inet6Address, Inet4Address inet4Address, Exception e) {
        // Fallbacks are only reported. They do not change the fail-rate counters.
        handleFallback("NetworkLib connectV6FallbackV4: ", TYPE_CONNECT_FALLBACK, inet6Address, inet4Address, e);
    }

    public void connectV6FallbackV4(Call call, Inet6Address inet6Address, Inet4Address inet4Address, Exception e) {
        handleFallback("OkHttp connectV6FallbackV4: ", TYPE_CONNECT_FALLBACK, inet6Address, inet4Address, e);
    }

    @Override
    public void transferV6FallbackV4(String module, Inet6Address inet6Address, Inet4Address inet4Address, Exception e) {
        handleFallback("NetworkLib transferV6FallbackV4: ", TYPE_TRANSFER_FALLBACK, inet6Address, inet4Address, e);
    }

    public void transferV6FallbackV4(Call call, Inet6Address inet6Address, Inet4Address inet4Address, Exception e) {
        handleFallback("OkHttp transferV6FallbackV4: ", TYPE_TRANSFER_FALLBACK, inet6Address, inet4Address, e);
    }

    @Override
    public void callStart(Call call) {
    }

    /**
     * 判断域名的请求失败率是否处在可接受范围内，只有处在可接受范围内才允许后续
     * 使用IPv6请求该域名。
     *
     * @param domain 域名
     * @return true - 可接受，可使用IPv6做请求
     * false - 不可接受，不可使用IPv6做请求
     */
    public boolean isFailRateReasonable(String domain) {
        // A host with no recorded IPv6 connections is allowed.
        FailRateCounter counter = failRateMap.get(domain);
        if (null == counter) {
            return true;
        }

        // Below three connections the rate is not judged. For example, 0 successes and 2 failures
        // still returns true.
        if (counter.getSum() < REQUEST_THRESHOLD_PER_DOMAIN) {
            return true;
        }

        // Example: with failRate 0.3, 1 success and 2 failures give a sum of 3 and a rate of
        // 0.667. That is above 0.3, so the method returns false. An equal rate is still allowed.
        return counter.getFailRate() <= failRate;
    }

    /**
     * 请求计数器，用于统计一个给定域名的请求失败率
     * 对外不暴露。
     */
    static class FailRateCounter {
        /**
         * AtomicLong lets concurrent connect callbacks increment without locking. The success and
         * fail counts are read separately, so the two are not read as one snapshot.
         */
        AtomicLong successCount = new AtomicLong(0);
        AtomicLong failCount = new AtomicLong(0);
        String host = null;

        public FailRateCounter(String host) {
            this.host = host;
        }

        public float getFailRate() {
            // The zero check avoids dividing by zero. In practice a counter is only created just
            // before its first increment.
            if (getSum() == 0) {
                return 0;
            }

            float failRate = (float) failCount.get() / (float) getSum();
            DebugLog.d(TAG, "Host: " + host + ", fail rate = " + failRate
                    + ", fail time = " + failCount.get());
            return failRate;
        }

        /**
         * Each call writes a debug log line, and getFailRate calls it twice.
         */
        public long getSum() {
            long sum = successCount.get() + failCount.get();
            DebugLog.d(TAG, "Host: " + host + ", request sum = " + sum);
            return sum;
        }

        public void increaseFailTime() {
            failCount.incrementAndGet();
        }

        public void increaseSuccessTime() {
            successCount.incrementAndGet();
        }
    }
}
