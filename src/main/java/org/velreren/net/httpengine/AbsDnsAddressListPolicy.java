package org.velreren.net.httpengine;

import java.net.InetAddress;
import java.util.List;

/**
 * A DNS policy that gives a whole address list; OkHttpDns prefers the list when it is not empty.
 */
public abstract class AbsDnsAddressListPolicy implements IDnsPolicy {

    public abstract List<InetAddress> getIpAddressListByHostName(String hostName);

    /** The first address of the list, or null. */
    @Override
    public String getIpAddressByHostName(String hostName) {
        List<InetAddress> list = getIpAddressListByHostName(hostName);
        return list == null || list.isEmpty() ? null : list.get(0).getHostAddress();
    }
}
