package org.velreren.android.pingback.exception;

/**
 * Thrown on misuse of the pingback module (in debug builds).
 */
public class PingbackRuntimeException extends RuntimeException {

    public PingbackRuntimeException(String message) {
        super(message);
    }
}
