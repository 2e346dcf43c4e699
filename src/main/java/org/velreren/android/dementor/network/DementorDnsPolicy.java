package org.velreren.android.dementor.network;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.net.httpengine.IDnsPolicy;

/**
 * The debug tool's host-to-IP table: a host put here resolves to its IP before system DNS is
 * asked; any other host gets null, so system DNS answers it.
 */
public class DementorDnsPolicy implements IDnsPolicy {

    private static final DementorDnsPolicy INSTANCE = new DementorDnsPolicy();
    private final Map<String, String> dnsMap = new ConcurrentHashMap<>();

    private DementorDnsPolicy() {
    }

    public static DementorDnsPolicy getInstance() {
        return INSTANCE;
    }

    /** Putting the same host again replaces its IP. */
    public void putHostAndIp(String host, String ip) {
        if (host == null || ip == null) {
            return;
        }
        dnsMap.put(host, ip);
    }

    public void clearDnsMap() {
        dnsMap.clear();
    }

    @Override
    public String getIpAddressByHostName(String hostName) {
        return hostName == null ? null : dnsMap.get(hostName);
    }
}
