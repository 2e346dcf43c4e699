/*
 * Singleton setup entry point. One init overload passes an ExceptionReporter to
 * QYExceptionReporterProxy.initReporter, and the other hands a SamplingConfig to
 * SamplingUtils.consume. Both return the instance so the calls can be chained.
 */
package org.velreren.android.bizexception;

import androidx.annotation.Keep;

import app.report.SamplingUtils;

@Keep
public final class QYBizExceptionInitializer {

    @Keep
    public static QYBizExceptionInitializer getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Keep
    public QYBizExceptionInitializer init(ExceptionReporter reporter) {
        QYExceptionReporterProxy.initReporter(reporter);
        return this;
    }

    @Keep
    public QYBizExceptionInitializer init(SamplingConfig config) {
        SamplingUtils.consume(config);
        return this;
    }


    /**
     * The holder class is initialized on the first getInstance call, which the JVM performs once.
     */
    static class InstanceHolder {
        static QYBizExceptionInitializer INSTANCE = new QYBizExceptionInitializer();
    }

    private QYBizExceptionInitializer() {
    }
}
