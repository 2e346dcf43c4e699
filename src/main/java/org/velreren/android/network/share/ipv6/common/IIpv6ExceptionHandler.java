package org.velreren.android.network.share.ipv6.common;

/**
 * Reports the failures of IPv6 connections.
 */
public interface IIpv6ExceptionHandler {

    void handle(String message, Exception exception, String module, String tag);
}
