package org.velreren.basecore.card.exception.classifier;

import org.velreren.android.bizexception.BizException;
import org.velreren.basecard.common.exception.BaseCardExceptionClassifier;
import org.velreren.basecore.card.exception.CardV2ExceptionBuilder;

/**
 * Bad card data; its classifier takes every data exception the more specific ones left.
 */
public class CardV2DataException extends BizException {

    public CardV2DataException(String message) {
        super(message);
    }

    public CardV2DataException(String message, Throwable cause) {
        super(message, cause);
    }

    public CardV2DataException(Throwable cause) {
        super(cause);
    }

    public static class Classifier extends BaseCardExceptionClassifier<CardV2ExceptionBuilder> {
        @Override
        public boolean match(CardV2ExceptionBuilder extra) {
            return true;
        }

        @Override
        public BizException newException(Throwable cause, String tag) {
            return new CardV2DataException(cause).setBizMessage(tag);
        }
    }
}
