package org.velreren.android.bizexception.classifier;

import org.velreren.android.bizexception.BizReportable;
import org.velreren.android.bizexception.BizRuntimeException;
import org.velreren.android.bizexception.ExceptionClassifier;
import org.velreren.android.bizexception.ExceptionParams;

/**
 * A reported IndexOutOfBoundsException.
 */
public class QYIndexOutofBoundsException extends BizRuntimeException {

    public QYIndexOutofBoundsException(Throwable cause) {
        super(cause);
    }

    /** Takes the IndexOutOfBoundsExceptions. */
    public static class IndexOutOfBoundsClassifier implements ExceptionClassifier<ExceptionParams> {

        @Override
        public boolean isIgnorable(ExceptionParams params) {
            return false;
        }

        @Override
        public boolean matches(ExceptionParams params) {
            return params.getThrowable() instanceof IndexOutOfBoundsException;
        }

        @Override
        public BizReportable toBizException(Throwable throwable, String scene) {
            return new QYIndexOutofBoundsException(throwable).setBizMessage(scene);
        }
    }
}
