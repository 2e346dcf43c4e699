package org.velreren.basecard.common.utils;

import com.velreren.baselib.net.NetworkStatus;

/**
 * Networking utils
 */
public final class NetworkUtils {

    /**
     * 判断当前网络是否可用
     *
     * @param network 网络的状态，参见 {@link NetworkStatus}
     */
    public static boolean available(final int network) {
        // The int overloads compare against enum ordinals, so they depend on NetworkStatus
        // declaration order. Negative values always give false.
        return network >= 0 && network != NetworkStatus.OFF.ordinal() && network != NetworkStatus.OTHER.ordinal();
    }

    /**
     * 判断当前网络是否可用
     *
     * @param network 网络的状态，参见 {@link NetworkStatus}
     */
    public static boolean available(final NetworkStatus network) {
        // OTHER counts as connected but not as available. Null gives false.
        return network != null && network != NetworkStatus.OFF && network != NetworkStatus.OTHER;
    }

    /**
     * 网络是否连接
     *
     * @param network 网络的状态，参见 {@link NetworkStatus}
     */
    public static boolean connected(final int network) {
        return network >= 0 && network != NetworkStatus.OFF.ordinal();
    }

    /**
     * 网络是否连接
     *
     * @param network 网络的状态，参见 {@link NetworkStatus}
     */
    public static boolean connected(final NetworkStatus network) {
        return network != null && network != NetworkStatus.OFF;
    }

    /**
     * 是否为流量上网
     *
     * @param network 网络的状态，参见 {@link NetworkStatus}
     */
    public static boolean isMobileNetwork(final int network) {
        // Only the 2G, 3G and 4G constants count as mobile.
        return network >= 0 && (network == NetworkStatus.MOBILE_4G.ordinal() || network == NetworkStatus.MOBILE_3G
                .ordinal() || network == NetworkStatus.MOBILE_2G.ordinal());
    }

    /**
     * 是否为流量上网
     *
     * @param network 网络的状态，参见 {@link NetworkStatus}
     */
    public static boolean isMobileNetwork(final NetworkStatus network) {
        return network != null && (network == NetworkStatus.MOBILE_4G || network == NetworkStatus.MOBILE_3G || network == NetworkStatus.MOBILE_2G);
    }

    /**
     * 是否为WIFI网络
     *
     * @param network 网络的状态，参见 {@link NetworkStatus}
     */
    public static boolean isWIFINetwork(final int network) {
        return network >= 0 && network == NetworkStatus.WIFI.ordinal();
    }

    /**
     * 是否为WIFI网络
     *
     * @param network 网络的状态，参见 {@link NetworkStatus}
     */
    public static boolean isWIFINetwork(final NetworkStatus network) {
        // Null gives false.
        return network == NetworkStatus.WIFI;
    }
}
