package org.velreren.android.network.share.ipv6.common;

import java.util.Map;

/**
 * How the IPv6 configuration is fetched.
 */
public interface INetwork {

    /** Adds the parameters that every configuration request carries. */
    void appendParams(Map<String, String> params);

    void fetch(String url, INetworkCallback callback);
}
