package com.velreren.security.fingerprint.exception;

/**
 * Thrown when a stored fingerprint is past its expiry time.
 */
public class FingerPrintExpiredException extends Exception {

    public FingerPrintExpiredException(String message) {
        super(message);
    }
}
