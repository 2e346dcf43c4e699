package com.velreren.kaizen.kzview.exceptions;

/**
 * A template could not be turned into a view tree.
 */
public class KzInflateException extends Exception {
    public KzInflateException(String message, Throwable cause) {
        super(message, cause);
    }
}
