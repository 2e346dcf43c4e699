package org.velreren.basecard.common.exception;

import org.velreren.android.bizexception.BizException;
import org.velreren.android.bizexception.BizReportable;
import org.velreren.android.bizexception.ExceptionClassifier;
import org.velreren.android.bizexception.ExceptionParams;

/**
 * A classifier of card exceptions: match decides whether it takes an exception, newException
 * wraps the cause into the card's business exception. No card exception is ignorable.
 */
public abstract class BaseCardExceptionClassifier<T extends ExceptionParams> implements ExceptionClassifier<T> {

    public abstract boolean match(T params);

    public abstract BizException newException(Throwable cause, String tag);

    @Override
    public boolean isIgnorable(T params) {
        return false;
    }

    @Override
    public boolean matches(T params) {
        return match(params);
    }

    @Override
    public BizReportable toBizException(Throwable throwable, String scene) {
        return newException(throwable, scene);
    }
}
