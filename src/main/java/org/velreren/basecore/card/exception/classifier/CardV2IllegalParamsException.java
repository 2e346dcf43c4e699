/*
 * Defines a card data exception for illegal parameters, plus a nested classifier that recognizes
 * it by tag. The classifier's match decides from the builder's tag alone, and newException wraps
 * the original cause in this exception type with the tag as its business message.
 */
package org.velreren.basecore.card.exception.classifier;

import android.text.TextUtils;

import org.velreren.android.bizexception.BizException;
import org.velreren.basecard.common.exception.BaseCardExceptionClassifier;
import org.velreren.basecore.card.exception.CardV2ExceptionBuilder;

/**
 * 参数非法
 * @see org.velreren.basecard.common.exception.BaseCardExceptionClassifier
 */

public class CardV2IllegalParamsException extends CardV2DataException
{
    private final static String MESSAGE = "The " + " params is illegal" + ":";

    public CardV2IllegalParamsException()
    {
        super(MESSAGE);
    }

    public CardV2IllegalParamsException(String tag, Throwable cause)
    {
        super(tag, cause);
    }

    public CardV2IllegalParamsException(Throwable throwable) {
        super(throwable);
    }

    public static class Classifier extends BaseCardExceptionClassifier<CardV2ExceptionBuilder>
    {
        @Override
        public boolean match(CardV2ExceptionBuilder extra)
        {
            String tag = extra.getTag();
            // A null or empty tag never matches; otherwise only tags beginning with
            // "loan_list_entry" are classed as illegal parameters, for example
            // "loan_list_entry_x".
            return !TextUtils.isEmpty(tag) &&
                    (tag.startsWith("loan_list_entry"));
        }

        @Override
        public BizException newException(Throwable cause, String tag)
        {
            // The cause is kept through the single-argument constructor, and the tag that matched
            // is attached afterwards as the business message.
            return new CardV2IllegalParamsException(cause).setBizMessage(tag);
        }
    }
}
