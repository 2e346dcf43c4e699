package org.velreren.android.bizexception.classifier;

import java.util.ConcurrentModificationException;

import org.velreren.android.bizexception.BizReportable;
import org.velreren.android.bizexception.BizRuntimeException;
import org.velreren.android.bizexception.ExceptionClassifier;
import org.velreren.android.bizexception.ExceptionParams;

/**
 * A reported ConcurrentModificationException.
 */
public class QYConcurrentException extends BizRuntimeException {

    public QYConcurrentException(Throwable cause) {
        super(cause);
    }

    /** Takes the ConcurrentModificationExceptions. */
    public static class ConcurrentClassifier implements ExceptionClassifier<ExceptionParams> {

        @Override
        public boolean isIgnorable(ExceptionParams params) {
            return false;
        }

        @Override
        public boolean matches(ExceptionParams params) {
            return params.getThrowable() instanceof ConcurrentModificationException;
        }

        @Override
        public BizReportable toBizException(Throwable throwable, String scene) {
            return new QYConcurrentException(throwable).setBizMessage(scene);
        }
    }
}
