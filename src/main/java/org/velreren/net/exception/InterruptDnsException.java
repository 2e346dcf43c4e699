package org.velreren.net.exception;

import java.net.UnknownHostException;

/**
 * Host name lookup was interrupted.
 */
public class InterruptDnsException extends UnknownHostException {

    public InterruptDnsException(String host) {
        super(host);
    }
}
