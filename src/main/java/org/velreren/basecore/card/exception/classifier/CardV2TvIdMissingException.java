/*
 * Defines a card data exception for a missing or invalid tvId during video playback, with a nested
 * classifier that maps matching builder tags to it. match only inspects the tag prefix, and
 * newException wraps the cause and records the tag as the business message.
 */
package org.velreren.basecore.card.exception.classifier;

import android.text.TextUtils;

import org.velreren.android.bizexception.BizException;
import org.velreren.basecard.common.exception.BaseCardExceptionClassifier;
import org.velreren.basecore.card.exception.CardV2ExceptionBuilder;

public class CardV2TvIdMissingException extends CardV2DataException
{
    private final static String MESSAGE = "The " + "tvId" + " is missing on video playing" + ":";

    public CardV2TvIdMissingException()
    {
        super(MESSAGE);
    }

    public CardV2TvIdMissingException(String tag, Throwable cause)
    {
        super(tag, cause);
    }

    public CardV2TvIdMissingException(Throwable throwable) {
        super(throwable);
    }

    public static class Classifier extends BaseCardExceptionClassifier<CardV2ExceptionBuilder>
    {
        @Override
        public boolean match(CardV2ExceptionBuilder extra)
        {
            String tag = extra.getTag();
            // Three prefixes qualify: "card_tvid_empty", "card_tvid_invalid" and
            // "card_short_tvid_invalid"; a null or empty tag returns false before any prefix test.
            return !TextUtils.isEmpty(tag) &&
                    (tag.startsWith("card_tvid_empty") ||
                            tag.startsWith("card_tvid_invalid") ||
                            tag.startsWith("card_short_tvid_invalid"));
        }

        @Override
        public BizException newException(Throwable cause, String tag)
        {
            // Same wrapping as the other classifiers: the cause goes to the constructor and the
            // tag becomes the business message.
            return new CardV2TvIdMissingException(cause).setBizMessage(tag);
        }
    }
}
