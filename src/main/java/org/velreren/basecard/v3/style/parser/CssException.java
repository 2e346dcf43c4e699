package org.velreren.basecard.v3.style.parser;

/**
 * Malformed css text met by the css tokener.
 */
public class CssException extends Exception {

    private static final long serialVersionUID = 1L;

    public CssException(String message) {
        super(message);
    }

    public CssException(String message, Throwable cause) {
        super(message, cause);
    }
}
