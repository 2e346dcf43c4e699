package org.velreren.android.bizexception.classifier;

import android.content.res.Resources;

import org.velreren.android.bizexception.BizReportable;
import org.velreren.android.bizexception.BizRuntimeException;
import org.velreren.android.bizexception.ExceptionClassifier;
import org.velreren.android.bizexception.ExceptionParams;

/**
 * A reported Resources.NotFoundException.
 */
public class QYResourcesException extends BizRuntimeException {

    public QYResourcesException(Throwable cause) {
        super(cause);
    }

    /** Takes the Resources.NotFoundExceptions. */
    public static class ResourcesClassifier implements ExceptionClassifier<ExceptionParams> {

        @Override
        public boolean isIgnorable(ExceptionParams params) {
            return false;
        }

        @Override
        public boolean matches(ExceptionParams params) {
            return params.getThrowable() instanceof Resources.NotFoundException;
        }

        @Override
        public BizReportable toBizException(Throwable throwable, String scene) {
            return new QYResourcesException(throwable).setBizMessage(scene);
        }
    }
}
