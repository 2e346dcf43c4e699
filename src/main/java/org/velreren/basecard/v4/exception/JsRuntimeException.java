package org.velreren.basecard.v4.exception;

import org.velreren.basecard.common.exception.CardRuntimeException;

/**
 * A JavaScript runtime of the card engine could not be started or failed.
 */
public class JsRuntimeException extends CardRuntimeException {

    public JsRuntimeException(String message) {
        super(message);
    }

    public JsRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
