package org.velreren.android.bizexception.classifier;

import org.velreren.android.bizexception.BizReportable;
import org.velreren.android.bizexception.BizRuntimeException;
import org.velreren.android.bizexception.ExceptionClassifier;
import org.velreren.android.bizexception.ExceptionParams;

/**
 * A reported NullPointerException.
 */
public class QYNullPointerException extends BizRuntimeException {

    public QYNullPointerException(Throwable cause) {
        super(cause);
    }

    /** Takes the NullPointerExceptions. */
    public static class NullPointerClassifier implements ExceptionClassifier<ExceptionParams> {

        @Override
        public boolean isIgnorable(ExceptionParams params) {
            return false;
        }

        @Override
        public boolean matches(ExceptionParams params) {
            return params.getThrowable() instanceof NullPointerException;
        }

        @Override
        public BizReportable toBizException(Throwable throwable, String scene) {
            return new QYNullPointerException(throwable).setBizMessage(scene);
        }
    }
}
