package org.velreren.net.exception;

import java.net.UnknownHostException;

/**
 * Host name lookup took too long.
 */
public class TimeoutDnsException extends UnknownHostException {

    public TimeoutDnsException(String host) {
        super(host);
    }
}
