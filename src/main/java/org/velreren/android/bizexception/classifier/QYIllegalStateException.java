package org.velreren.android.bizexception.classifier;

import org.velreren.android.bizexception.BizReportable;
import org.velreren.android.bizexception.BizRuntimeException;
import org.velreren.android.bizexception.ExceptionClassifier;
import org.velreren.android.bizexception.ExceptionParams;

/**
 * A reported IllegalStateException.
 */
public class QYIllegalStateException extends BizRuntimeException {

    public QYIllegalStateException(Throwable cause) {
        super(cause);
    }

    /** Takes the IllegalStateExceptions. */
    public static class IllegalStateClassifier implements ExceptionClassifier<ExceptionParams> {

        @Override
        public boolean isIgnorable(ExceptionParams params) {
            return false;
        }

        @Override
        public boolean matches(ExceptionParams params) {
            return params.getThrowable() instanceof IllegalStateException;
        }

        @Override
        public BizReportable toBizException(Throwable throwable, String scene) {
            return new QYIllegalStateException(throwable).setBizMessage(scene);
        }
    }
}
