/*
 * Adapts the IPv6 error callback to the general network reporter, forwarding the message, cause,
 * URL and status code unchanged.
 */
package org.velreren.speaker.network.exceptiondeliver;

import org.velreren.speaker.net.ipv6.IIpv6ExceptionHandler;

public class Ipv6ExceptionDeliver implements IIpv6ExceptionHandler {

    @Override
    public void handle(String message, Throwable throwable, String requestUrl, String responseStatusCode) {
        NetworkExceptionDeliver.deliver(message, throwable, requestUrl, responseStatusCode);
    }
}
