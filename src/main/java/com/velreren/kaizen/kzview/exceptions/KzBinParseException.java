package com.velreren.kaizen.kzview.exceptions;

/**
 * A binary template could not be read.
 */
public class KzBinParseException extends Exception {
    public KzBinParseException(String message) {
        super(message);
    }
}
