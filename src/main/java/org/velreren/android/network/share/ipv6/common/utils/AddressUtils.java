package org.velreren.android.network.share.ipv6.common.utils;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

import org.velreren.android.network.share.ipv6.common.DebugLog;

/**
 * Helpers for IPv4 and IPv6 addresses.
 */
public class AddressUtils {

    public static boolean isIpv6Address(InetSocketAddress address) {
        return address != null && address.getAddress() instanceof Inet6Address;
    }

    public static boolean containsIpv6Address(List<InetAddress> addresses) {
        if (addresses != null) {
            for (InetAddress address : addresses) {
                if (address instanceof Inet6Address) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Logs the addresses of the domain, in order, under the title. */
    public static void printAddressList(List<InetAddress> addresses, String domain, String title) {
        if (!DebugLog.debug || addresses == null) {
            return;
        }
        StringBuilder sb = new StringBuilder(title).append(' ').append(domain).append(':');
        for (InetAddress address : addresses) {
            sb.append(' ').append(address.getHostAddress());
        }
        DebugLog.d("AddressUtils", sb.toString());
    }
}
