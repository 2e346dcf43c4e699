package org.velreren.android.bizexception.classifier;

import android.view.InflateException;

import org.velreren.android.bizexception.BizReportable;
import org.velreren.android.bizexception.BizRuntimeException;
import org.velreren.android.bizexception.ExceptionClassifier;
import org.velreren.android.bizexception.ExceptionParams;

/**
 * A reported InflateException.
 */
public class QYInflateException extends BizRuntimeException {

    public QYInflateException(Throwable cause) {
        super(cause);
    }

    /** Takes the InflateExceptions. */
    public static class InflateClassifier implements ExceptionClassifier<ExceptionParams> {

        @Override
        public boolean isIgnorable(ExceptionParams params) {
            return false;
        }

        @Override
        public boolean matches(ExceptionParams params) {
            return params.getThrowable() instanceof InflateException;
        }

        @Override
        public BizReportable toBizException(Throwable throwable, String scene) {
            return new QYInflateException(throwable).setBizMessage(scene);
        }
    }
}
