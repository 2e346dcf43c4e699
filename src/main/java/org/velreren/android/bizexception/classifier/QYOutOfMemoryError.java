package org.velreren.android.bizexception.classifier;

import org.velreren.android.bizexception.BizReportable;
import org.velreren.android.bizexception.BizRuntimeException;
import org.velreren.android.bizexception.ExceptionClassifier;
import org.velreren.android.bizexception.ExceptionParams;

/**
 * A reported OutOfMemoryError.
 */
public class QYOutOfMemoryError extends BizRuntimeException {

    public QYOutOfMemoryError(Throwable cause) {
        super(cause);
    }

    /** Takes the OutOfMemoryErrors. */
    public static class OutOfMemoryClassifier implements ExceptionClassifier<ExceptionParams> {

        @Override
        public boolean isIgnorable(ExceptionParams params) {
            return false;
        }

        @Override
        public boolean matches(ExceptionParams params) {
            return params.getThrowable() instanceof OutOfMemoryError;
        }

        @Override
        public BizReportable toBizException(Throwable throwable, String scene) {
            return new QYOutOfMemoryError(throwable).setBizMessage(scene);
        }
    }
}
