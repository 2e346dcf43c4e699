package com.velreren.kaizen.kzview.exceptions;

/**
 * A Kaizen view was used in a way it does not allow.
 */
public class KzRunntimeException extends RuntimeException {
    public KzRunntimeException(String message) {
        super(message);
    }
}
