package org.velreren.android.bizexception.classifier;

import org.velreren.android.bizexception.BizReportable;
import org.velreren.android.bizexception.BizRuntimeException;
import org.velreren.android.bizexception.ExceptionClassifier;
import org.velreren.android.bizexception.ExceptionParams;

/**
 * A reported ClassCastException.
 */
public class QYClassCastException extends BizRuntimeException {

    public QYClassCastException(Throwable cause) {
        super(cause);
    }

    /** Takes the ClassCastExceptions. */
    public static class ClassCastClassifier implements ExceptionClassifier<ExceptionParams> {

        @Override
        public boolean isIgnorable(ExceptionParams params) {
            return false;
        }

        @Override
        public boolean matches(ExceptionParams params) {
            return params.getThrowable() instanceof ClassCastException;
        }

        @Override
        public BizReportable toBizException(Throwable throwable, String scene) {
            return new QYClassCastException(throwable).setBizMessage(scene);
        }
    }
}
