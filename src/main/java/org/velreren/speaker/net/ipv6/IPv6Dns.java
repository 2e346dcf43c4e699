package org.velreren.speaker.net.ipv6;

/**
 * The IPv6 DNS hook that NetworkConfiguration holds; it fetches the IPv6 switches and timeouts.
 */
public interface IPv6Dns {

    void fetchIPv6Configuration();
}
