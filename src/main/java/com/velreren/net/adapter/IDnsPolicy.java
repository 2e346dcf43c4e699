package com.velreren.net.adapter;

import java.net.InetAddress;
import java.util.List;

/**
 * Resolves a host to the addresses a request should use; null falls back to the system DNS.
 */
public interface IDnsPolicy {
    List<InetAddress> getIpAddressListByHostName(String hostName);
}
