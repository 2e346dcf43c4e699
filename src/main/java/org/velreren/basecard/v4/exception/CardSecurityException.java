package org.velreren.basecard.v4.exception;

import org.velreren.basecard.common.exception.CardRuntimeException;

/**
 * JavaScript tried to reach a Java class that the security rules do not open to it.
 */
public class CardSecurityException extends CardRuntimeException {

    public CardSecurityException(Class<?> clazz) {
        super("access to " + (clazz == null ? "null" : clazz.getName()) + " is not allowed from js");
    }

    public CardSecurityException(String message) {
        super(message);
    }
}
