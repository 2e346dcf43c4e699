package org.velreren.basecard.v4.exception;

import org.velreren.basecard.common.exception.CardRuntimeException;

/**
 * Unchecked failure of the js interface, such as a method that JavaScript asked for but that does
 * not exist.
 */
public class JsInterfaceRuntimeException extends CardRuntimeException {

    public JsInterfaceRuntimeException(Throwable cause) {
        super(cause);
    }

    public JsInterfaceRuntimeException(String message) {
        super(message);
    }

    public JsInterfaceRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
