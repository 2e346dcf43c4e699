package com.velreren.net.adapter.ipv6;

import java.net.InetAddress;
import java.util.List;

/**
 * Orders the addresses resolved for a host (for instance IPv6 first while IPv6 works), in place.
 */
public interface IDns {

    void sort(List<InetAddress> addresses, String host);
}
