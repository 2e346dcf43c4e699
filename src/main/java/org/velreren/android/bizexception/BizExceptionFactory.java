package org.velreren.android.bizexception;

import java.util.List;

import org.velreren.android.bizexception.classifier.QYBizException;
import org.velreren.android.bizexception.utils.QYExceptionUtils;

/**
 * Makes the exception to report from a builder: a subclass's classifiers may take it (system
 * throwables go to the runtime classifiers); else it is reported as a QYBizException. The
 * serialized detail of the builder becomes the business message.
 */
public abstract class BizExceptionFactory<T extends BizExceptionBuilder> {

    /** Whether a classifier chose to ignore the exception. */
    public static class Result {
        private boolean handled;

        public void markHandled() {
            handled = true;
        }

        public boolean isHandled() {
            return handled;
        }
    }

    protected abstract BizException createExtendsBizException(T builder, Result result);

    protected abstract BizException createExtendsRuntimeException(T builder, Result result);

    /** The exception to report, or null when a classifier ignores it. */
    public BizException createException(T builder) {
        if (builder == null) {
            return null;
        }
        Result result = new Result();
        BizException exception = builder.isSystemError()
                ? createExtendsRuntimeException(builder, result)
                : createExtendsBizException(builder, result);
        if (exception == null) {
            if (result.isHandled()) {
                return null;
            }
            exception = new QYBizException(builder.getThrowable());
        }
        String detail = QYExceptionUtils.serizlize(builder.buildDetail());
        exception.setBizMessage(detail.isEmpty() ? builder.getMessage() : detail);
        return exception;
    }

    /** The exception of the first classifier that matches the builder. */
    protected BizException matchException(T builder, List<ExceptionClassifier> classifiers, Result result) {
        if (classifiers == null) {
            return null;
        }
        for (ExceptionClassifier classifier : classifiers) {
            if (classifier.matches(builder)) {
                if (classifier.isIgnorable(builder)) {
                    result.markHandled();
                    return null;
                }
                BizReportable reportable = classifier.toBizException(builder.getThrowable(), builder.getTag());
                return reportable instanceof BizException ? (BizException) reportable : null;
            }
        }
        return null;
    }
}
