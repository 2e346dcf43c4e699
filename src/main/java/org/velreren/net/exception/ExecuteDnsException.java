package org.velreren.net.exception;

import java.net.UnknownHostException;

/**
 * Host name lookup failed.
 */
public class ExecuteDnsException extends UnknownHostException {

    public ExecuteDnsException(String host) {
        super(host);
    }
}
