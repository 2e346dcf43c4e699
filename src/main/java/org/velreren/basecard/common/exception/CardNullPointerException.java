package org.velreren.basecard.common.exception;

/**
 * A card part that should be there is missing.
 */
public class CardNullPointerException extends NullPointerException {

    public CardNullPointerException(String message) {
        super(message);
    }
}
