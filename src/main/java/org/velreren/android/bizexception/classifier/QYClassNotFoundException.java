package org.velreren.android.bizexception.classifier;

import org.velreren.android.bizexception.BizReportable;
import org.velreren.android.bizexception.BizRuntimeException;
import org.velreren.android.bizexception.ExceptionClassifier;
import org.velreren.android.bizexception.ExceptionParams;

/**
 * A reported ClassNotFoundException.
 */
public class QYClassNotFoundException extends BizRuntimeException {

    public QYClassNotFoundException(Throwable cause) {
        super(cause);
    }

    /** Takes the ClassNotFoundExceptions. */
    public static class ClassNotFoundClassifier implements ExceptionClassifier<ExceptionParams> {

        @Override
        public boolean isIgnorable(ExceptionParams params) {
            return false;
        }

        @Override
        public boolean matches(ExceptionParams params) {
            return params.getThrowable() instanceof ClassNotFoundException;
        }

        @Override
        public BizReportable toBizException(Throwable throwable, String scene) {
            return new QYClassNotFoundException(throwable).setBizMessage(scene);
        }
    }
}
