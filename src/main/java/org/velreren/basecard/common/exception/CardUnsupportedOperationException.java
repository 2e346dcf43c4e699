package org.velreren.basecard.common.exception;

/**
 * A card API called in a way it does not support.
 */
public class CardUnsupportedOperationException extends UnsupportedOperationException {

    public CardUnsupportedOperationException(String message) {
        super(message);
    }
}
