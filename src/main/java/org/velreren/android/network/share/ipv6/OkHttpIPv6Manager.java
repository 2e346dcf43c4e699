/*
 * Combines system DNS resolution with IPv6-aware ordering for okhttp: lookup resolves through
 * Dns.SYSTEM and then lets DnsController reorder the results in place. The constructor builds the
 * shared NetworkConfiguration first, then the connect listener from its fail-rate limit, then the
 * controller from both. That order matters because each step reads what the step before it
 * produced. Connect results affect later orderings only if the same client uses this object as its
 * Dns and getConnectListener() as its EventListener.
 */
package org.velreren.android.network.share.ipv6;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;
import okhttp3.EventListener;

import org.velreren.android.network.share.ipv6.common.DebugLog;
import org.velreren.android.network.share.ipv6.common.DnsController;
import org.velreren.android.network.share.ipv6.common.ICommonConnectListener;
import org.velreren.android.network.share.ipv6.common.IIpv6ExceptionHandler;
import org.velreren.android.network.share.ipv6.common.INetwork;
import org.velreren.android.network.share.ipv6.common.IStorage;
import org.velreren.android.network.share.ipv6.common.NetworkConfiguration;

/**
 * IPv6总的管理模块，负责DNS域名解析的处理、连接事件的监听
 */
public class OkHttpIPv6Manager implements Dns {
    private static final String TAG = "OkHttpIPv6Manager";

    private NetworkConfiguration networkConfiguration; // 网络配置类，可从客户端获取策略信息，包括：各家域名是否启用IPv6
    private DnsController dnsController;               // DNS管理模块，客户端域名解析时，会把服务器返回的IP地址，
                                                       // 经过该模块过滤及排序后再返回，以达到优选IPv6的目的
    private EventListener connectListener;

    /**
     * 以下是构造函数，构造OkHttpIPv6Manager对象
     */
    public OkHttpIPv6Manager(Context context) {
        this(context, null, null, null);
    }

    public OkHttpIPv6Manager(Context context, IIpv6ExceptionHandler exceptionHandler) {
        this(context, null, null, exceptionHandler);
    }

    public OkHttpIPv6Manager(Context context, IStorage storage, INetwork network, IIpv6ExceptionHandler exceptionHandler) {
        NetworkConfiguration.Builder builder = new NetworkConfiguration.Builder().storage(storage)
            .network(network).context(context);
        // The configuration is reached through getInstance, so every manager in the process,
        // okhttp or QY, works on the same object. Building a second manager runs
        // initNetworkConfiguration on it again.
        NetworkConfiguration.getInstance().initNetworkConfiguration(builder);
        networkConfiguration = NetworkConfiguration.getInstance();
        // The fail-rate limit is read only once, here, and a later updateData does not change the
        // limit this listener already holds.
        connectListener = new OkHttpIPv6ConnectListener(networkConfiguration.getIpv6FailRate(), exceptionHandler);
        // The cast succeeds because the field holds an OkHttpIPv6ConnectListener, which implements
        // ICommonConnectListener as well as extending EventListener.
        dnsController = new DnsController(context, networkConfiguration, (ICommonConnectListener)connectListener);
        DebugLog.d(TAG, "IPv6 enable = " + networkConfiguration.isIpv6Enable());
    }

    public static void setDebug(boolean mode) {
        // This is one static flag for all DebugLog output, including the timing log in
        // IPv6NetworkMonitor.
        DebugLog.debug = mode;
    }

    public EventListener getConnectListener() {
        return this.connectListener;
    }

    public int getIpv6ConnectTimeout() {
        return this.networkConfiguration.getIpv6ConnectTimeout();
    }

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        // 1.系统DNS解析
        List<InetAddress> addresses = Dns.SYSTEM.lookup(host);
        // 2.DNS解析结果自定义优选处理，按策略IPv6优先或IPv4优先排序
        dnsController.customize(addresses, host);

        // customize sorts in place, so the list returned is the resolver's own list, reordered. A
        // host that cannot be resolved throws UnknownHostException from Dns.SYSTEM before any
        // sorting.
        return addresses;
    }

    public void updateData() {
        // Whatever update refreshes, the listener's fail-rate limit stays as it was set at
        // construction. So does DnsController's choice of whether to build the IPv6 comparator and
        // monitor.
        networkConfiguration.update();
    }
}
