package org.velreren.basecard.v3.utils;

import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;

/**
 * Reports exceptions that the card adapters catch in release builds (debug builds throw them).
 */
public final class CardExceptionReporter {

    private CardExceptionReporter() {
    }

    public static void trackException(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        CardV3ExceptionHandler.onException(throwable, "card_adapter_exception");
    }
}
