package org.velreren.net.httpengine;

/**
 * Resolves a host name to an IP address before system DNS is asked; null or "" falls back to it.
 */
public interface IDnsPolicy {

    String getIpAddressByHostName(String hostName);
}
