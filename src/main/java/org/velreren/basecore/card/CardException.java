package org.velreren.basecore.card;

/**
 * Misuse of the v2 card adapter or parser.
 */
public class CardException extends RuntimeException {

    public CardException(String message) {
        super(message);
    }
}
