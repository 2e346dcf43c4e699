// Stand-in for a UPnP stack's host address helper, on the platform's network interfaces.
package org.cybergarage.net;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class HostInterface {
    private HostInterface() {
    }

    /** The addresses of the interfaces that are up, loopback left out. */
    public static String[] getAllHostAddresses() {
        List<String> addresses = new ArrayList<String>();
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    addresses.add(address.getHostAddress());
                }
            }
        } catch (SocketException | NullPointerException e) {
            // No interfaces to list.
        }
        return addresses.toArray(new String[0]);
    }

    public static boolean isIPv6Address(String host) {
        if (host == null) {
            return false;
        }
        if (host.indexOf(':') < 0) {
            return false;
        }
        try {
            return InetAddress.getByName(host) instanceof Inet6Address;
        } catch (Exception e) {
            return false;
        }
    }
}
