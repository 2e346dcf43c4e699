package org.velreren.basecard.common.exception;

/**
 * Unchecked error of the card framework (bad data, misuse of an API).
 */
public class CardRuntimeException extends RuntimeException {

    public CardRuntimeException() {
        super();
    }

    public CardRuntimeException(String message) {
        super(message);
    }

    public CardRuntimeException(Throwable cause) {
        super(cause);
    }

    public CardRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
