package org.velreren.net.httpengine.ipv6;

import java.net.InetAddress;
import java.util.List;

/**
 * May reorder (e.g. IPv6 before IPv4) the addresses system DNS found for a host.
 */
public interface IDnsCustomizer {

    void customize(List<InetAddress> addresses, String host);
}
