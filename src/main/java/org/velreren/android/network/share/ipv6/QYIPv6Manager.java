/*
 * Orders already-resolved addresses for the adapter's IDns interface. sort receives a list and
 * reorders it in place through DnsController. Construction follows the okhttp manager: the shared
 * NetworkConfiguration is initialised first, then the listener is built from its fail-rate limit,
 * then the controller is built from both. Connect results reach the tally only if the same adapter
 * is also given getConnectListener() as its connection listener.
 */
package org.velreren.android.network.share.ipv6;

import android.content.Context;

import com.velreren.net.adapter.ipv6.IDns;

import java.net.InetAddress;
import java.util.List;

import org.velreren.android.network.share.ipv6.common.DebugLog;
import org.velreren.android.network.share.ipv6.common.DnsController;
import org.velreren.android.network.share.ipv6.common.IIpv6ExceptionHandler;
import org.velreren.android.network.share.ipv6.common.INetwork;
import org.velreren.android.network.share.ipv6.common.IStorage;
import org.velreren.android.network.share.ipv6.common.NetworkConfiguration;

/**
 * IPv6总的管理模块，负责DNS域名解析的处理、连接事件的监听
 */
public class QYIPv6Manager implements IDns {
    private static final String TAG = "QYIPv6Manager";

    private NetworkConfiguration networkConfiguration = null; // 网络配置类，可从客户端获取策略信息，包括：各家域名是否启用IPv6
    private QYIPv6ConnectListener connectListener = null;
    private DnsController dnsController = null;    // DNS管理模块，客户端域名解析时，会把服务器返回的IP地址，
                                                  // 经过该模块过滤及排序后再返回，以达到优选IPv6的目的

    /**
     * 以下是构造函数，构造QYIPv6Manager对象
     */
    public QYIPv6Manager(Context context) {
        this(context, null, null, null);
    }

    public QYIPv6Manager(Context context, IIpv6ExceptionHandler exceptionHandler) {
        this(context, null, null, exceptionHandler);
    }

    public QYIPv6Manager(Context context, IStorage storage, INetwork network, IIpv6ExceptionHandler exceptionHandler) {
        NetworkConfiguration.Builder builder = new NetworkConfiguration.Builder().storage(storage)
            .network(network).context(context);
        // The configuration is the same process-wide object that any other manager uses, and each
        // constructor call initialises it again with this builder.
        NetworkConfiguration.getInstance().initNetworkConfiguration(builder);
        networkConfiguration = NetworkConfiguration.getInstance();
        connectListener = new QYIPv6ConnectListener(networkConfiguration.getIpv6FailRate(), exceptionHandler);
        // No cast is needed, because the field is declared as QYIPv6ConnectListener, which
        // implements ICommonConnectListener.
        dnsController = new DnsController(context, networkConfiguration, connectListener);
        DebugLog.d(TAG, "IPv6 enable = " + networkConfiguration.isIpv6Enable());
    }

    public static void setDebug(boolean mode) {
        DebugLog.debug = mode;
    }

    public QYIPv6ConnectListener getConnectListener() {
        return this.connectListener;
    }

    public int getIpv6ConnectTimeout() {
        return this.networkConfiguration.getIpv6ConnectTimeout();
    }

    /**
     * The only result is the new order of the given list, which must therefore allow
     * Collections.sort to change it. A list with no IPv6 address is left as it was.
     */
    @Override
    public void sort(List<InetAddress> addresses, String host) {
        // DNS解析结果自定义优选处理，按策略IPv6优先或IPv4优先排序
        dnsController.customize(addresses, host);
    }

    public void updateData() {
        // A refresh does not reach the fail-rate limit held by the listener or the controller's
        // construction-time choices.
        networkConfiguration.update();
    }
}
