package org.velreren.android.network.share.ipv6.common;

/**
 * Where the IPv6 configuration is kept between runs.
 */
public interface IStorage {

    String read(String key);

    void save(String key, String value);
}
