/*
 * Reorders a resolved address list in place so that either IPv6 or IPv4 addresses come first. The
 * choice uses the configuration's IPv6 switch and domain set, the LTE check from
 * IPv6NetworkMonitor and the per-host fail-rate verdict from the connect listener. Both managers
 * pass each resolved list to customize.
 */
package org.velreren.android.network.share.ipv6.common;

import android.content.Context;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.velreren.android.network.share.ipv6.common.utils.AddressUtils;

/**
 * DNS解析结果自定义优选管理类
 * 负责管理优选IPv6策略，并利用一定规则进行DNS排序
 */
public class DnsController {
    private static final String TAG = "DnsController";

    private IpAddressComparator ipv6FirstComparator = null;           // IPv6优先
    private IpAddressComparator ipv4FirstComparator = null;           // IPv4优先
    private NetworkConfiguration networkConfiguration = null;         // IPv6策略配置
    private IPv6NetworkMonitor networkMonitor = null;                 // 网络状态监控
    private ICommonConnectListener connectListener = null;            // 网络连接事件监听器

    /**
     * When IPv6 is disabled at construction, the IPv6 comparator and monitor stay null. customize
     * then always puts IPv4 first for this controller, even if the configuration enables IPv6
     * later.
     */
    public DnsController(final Context context, final NetworkConfiguration config, final ICommonConnectListener connectListener) {
        this.networkConfiguration = config;
        this.connectListener = connectListener;
        ipv4FirstComparator = new IpAddressComparator(false);
        if (networkConfiguration.isIpv6Enable()) {
            ipv6FirstComparator = new IpAddressComparator(true);
            networkMonitor = IPv6NetworkMonitor.getInstance(context);
        }
    }

    /**
     * DNS解析结果包含IPv6地址时，若域名在IPv6名单中、当前为4G网络且失败率合理，则IPv6地址排在前面，否则IPv4地址排在前面
     */
    public void customize(List<InetAddress> hostAddressList, final String domainHost) {
        // A list with no IPv6 address is left in its original order but is still printed below.
        if (AddressUtils.containsIpv6Address(hostAddressList)) {
            // DNS解析结果包含IPv6地址
            boolean ipv6FirstFlag = false;
            // All four conditions must hold for IPv6 first: IPv6 enabled, host in the IPv6 domain
            // set, an LTE network and a reasonable fail rate. Any miss puts IPv4 first.
            if (networkConfiguration.isIpv6Enable() && networkMonitor != null && ipv6FirstComparator != null && connectListener != null) {
                Set<String> ipv6FirstDomainSet = networkConfiguration.getIpv6DomainSet();
                if (ipv6FirstDomainSet != null && !ipv6FirstDomainSet.isEmpty() && ipv6FirstDomainSet.contains(domainHost)) {
                    if (networkMonitor.isLTENetwork()) {
                        if (connectListener.isFailRateReasonable(domainHost)) {
                            ipv6FirstFlag = true;
                        }
                    }
                }
            }
            if (ipv6FirstFlag) {
                // Collections.sort is stable, so addresses of one family keep their DNS order. For
                // example, [v4a, v6a, v4b, v6b] becomes [v6a, v6b, v4a, v4b].
                Collections.sort(hostAddressList, ipv6FirstComparator);
            } else {
                Collections.sort(hostAddressList, ipv4FirstComparator);
            }
        }
        AddressUtils.printAddressList(hostAddressList, domainHost, "IPv6AddressList");     // Debug, to print the sorted address list
    }

    /**
     * IP地址比较器
     */
    static class IpAddressComparator implements Comparator<InetAddress> {
        private boolean ipv6First = false;

        public IpAddressComparator(boolean ipv6First) {
            this.ipv6First = ipv6First;
        }

        @Override
        public int compare(final InetAddress o1, final InetAddress o2) {
            // Two addresses of the same family compare as 0, which lets the stable sort keep their
            // relative order.
            if (o1 instanceof Inet4Address && o2 instanceof Inet6Address) {
                return ipv6First ? 1 : -1;
            } else if (o1 instanceof Inet6Address && o2 instanceof Inet4Address) {
                return ipv6First ? -1 : 1;
            }
            return 0;
        }
    }
}
