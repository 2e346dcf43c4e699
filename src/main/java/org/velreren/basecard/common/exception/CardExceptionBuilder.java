package org.velreren.basecard.common.exception;

import org.velreren.android.bizexception.BizExceptionBuilder;

/**
 * Builds the report of a card exception; subclasses attach where in the card data it happened.
 */
public abstract class CardExceptionBuilder extends BizExceptionBuilder {

    public CardExceptionBuilder() {
        super();
    }
}
