/*
 * Keeps per-host counts of IPv6 connect successes and failures and turns them into a yes/no
 * verdict against a configured fail-rate limit. The connect listeners feed updateFailRateMap,
 * which ignores non-IPv6 addresses, and DnsController reads isFailRateReasonable while sorting.
 * The map is concurrent and the counters are atomic, so updates from several connections need no
 * outer lock.
 */
package org.velreren.android.network.share.ipv6.common;

import java.net.InetSocketAddress;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.velreren.android.network.share.ipv6.common.utils.AddressUtils;

/**
 * 统计并计算域名的IPv6连接失败率
 */
public class ConnectionStatistics {
    // 域名单位时间内的请求位次数阈值。小于该值时，默认该域名暂不具备IPv6不可用的条件，认为该域名的IPv6访问正常
    private static final long REQUEST_THRESHOLD_PER_DOMAIN = 3l;

    /**
     * 每个域名的网络连接请求计数
     * 静态类，不会与任一ConnectionStatistics实例绑定。
     */
    static class FailRateCounter {
        AtomicLong successCount = new AtomicLong(0); // 成功次数
        AtomicLong failCount = new AtomicLong(0);    // 失败次数
        String hostName = null;                      // 域名

        public FailRateCounter(final String host) {
            hostName = host;
        }

        /**
         * 返回域名失败率
         */
        public float getFailRate() {
            // Worked case: 2 successes and 1 failure give a sum of 3, which meets the threshold,
            // so the rate is 1/3 ≈ 0.33. With only 1 success and 1 failure, the sum of 2 is below
            // 3 and the rate reads 0.
            long sum = getSum();
            if (sum == 0) {
                return 0;
            }
            if (sum < REQUEST_THRESHOLD_PER_DOMAIN) {
                return 0;
            }
            float result = (float)failCount.get() / (float)sum;
            DebugLog.d("IPv6ConnectionStatistics", "Host: " + hostName + ", fail rate = " + result + ", fail time = " + failCount.get());
            return result;
        }

        public long getSum() {
            long sum = successCount.get() + failCount.get();
            DebugLog.d("IPv6ConnectionStatistics", "Host: " + hostName + ", request sum = " + sum);
            return sum;
        }

        public void increaseFailTime() {
            failCount.incrementAndGet();
        }

        public void increaseSuccessTime() {
            successCount.incrementAndGet();
        }
    }

    private ConcurrentHashMap<String, FailRateCounter> failRateMap = new ConcurrentHashMap<>();  // 连接结果Map，key = 域名
    private double failRate = 0d;                                                                 // 允许使用IPv6的域名失败率上限

    public ConnectionStatistics(double ipv6FailRate) {
        // NaN and any value outside 0 to 1 fail this test, which leaves the limit at 0.
        if (ipv6FailRate >= 0d && ipv6FailRate <= 1d) {
            failRate = ipv6FailRate;
        }
    }

    /**
     * 域名失败率是否合理
     */
    public boolean isFailRateReasonable(final String host) {
        FailRateCounter counter = failRateMap.get(host);
        if (counter == null) {
            return true;
        }
        // A rate equal to the limit still counts as reasonable. With a limit of 0.3, 1 failure in
        // 3 (0.33) is rejected, while 3 in 10 passes.
        return counter.getFailRate() <= failRate;
    }

    /**
     * 更新DNS解析结果的连接成败结果Map
     */
    public void updateFailRateMap(InetSocketAddress inetSocketAddress, final boolean isSuccess) {
        if (!AddressUtils.isIpv6Address(inetSocketAddress)) {
            return;   // 当前类只统计IPv6的连接信息，暂不统计IPv4的。
        }
        // The key is the address's host name, so a later isFailRateReasonable call matches only if
        // its domain string equals that name.
        String host = inetSocketAddress.getHostName();
        FailRateCounter counter = failRateMap.get(host);
        if (counter == null) {
            counter = new FailRateCounter(host);
            // 如果Hash表中已经存在相同Key，则putIfAbsent不会替换Value，会返回Hash表中已经存在Key对应的value；如果不存在，则将Key-Value加入到Hash表，并返回null
            FailRateCounter result = failRateMap.putIfAbsent(host, counter);
            if (result != null) {
                counter = result;
            }
        }
        if (isSuccess) {
            counter.increaseSuccessTime();
        } else {
            counter.increaseFailTime();
        }
    }
}
