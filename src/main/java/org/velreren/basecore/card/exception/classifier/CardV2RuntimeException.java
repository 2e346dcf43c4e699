package org.velreren.basecore.card.exception.classifier;

import org.velreren.android.bizexception.BizException;
import org.velreren.basecard.common.exception.BaseCardExceptionClassifier;
import org.velreren.basecore.card.exception.CardV2ExceptionBuilder;

/**
 * A runtime failure of a card; its classifier takes every runtime failure that reaches it.
 */
public class CardV2RuntimeException extends BizException {

    public CardV2RuntimeException(Throwable cause) {
        super(cause);
    }

    public static class Classifier extends BaseCardExceptionClassifier<CardV2ExceptionBuilder> {
        @Override
        public boolean match(CardV2ExceptionBuilder extra) {
            return true;
        }

        @Override
        public BizException newException(Throwable cause, String tag) {
            return new CardV2RuntimeException(cause).setBizMessage(tag);
        }
    }
}
