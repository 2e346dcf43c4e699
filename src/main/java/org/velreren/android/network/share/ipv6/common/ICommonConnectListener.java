package org.velreren.android.network.share.ipv6.common;

/**
 * A connection listener that keeps the IPv6 failure rate of each domain.
 */
public interface ICommonConnectListener {

    /** True while IPv6 connections to the domain fail no more often than allowed. */
    boolean isFailRateReasonable(String domain);
}
