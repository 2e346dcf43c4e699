package org.velreren.basecard.v4.exception;

/**
 * A call from JavaScript into Java (method or field access through the js interface) failed.
 */
public class JsInterfaceException extends Exception {

    public JsInterfaceException(String message) {
        super(message);
    }

    public JsInterfaceException(String message, Throwable cause) {
        super(message, cause);
    }
}
