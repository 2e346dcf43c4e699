package org.velreren.android.bizexception;

import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * 异常上报
 */
public final class SimpleExceptionReporter {
    private Throwable throwable;
    private ExceptionParams params;

    /**
     * 接入方调用入口
     *
     * @return 直接在业务逻辑插入代码{@code report()}
     */
    public static SimpleExceptionReporter create() {
        // The new Exception records the stack at this call, so the report shows where create was
        // called from.
        return new SimpleExceptionReporter(new Exception());
    }

    private SimpleExceptionReporter(Throwable throwable) {
        this.throwable = throwable;
        this.params = new DefaultExceptionParams();
    }

    /**
     * Created lazily on the job thread and reused by later submissions.
     */
    private static ExceptionConverter converterCache = null;
    private static void submitAsync(final ExceptionParams params) {
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (converterCache == null) {
                    converterCache = new ExceptionConverter();
                }
                BizReportable reportable = converterCache.convert(params);
                if (reportable != null) {
                    reportable.report();
                }
            }
        }, "SimpleExceptionReporter");
    }

    public void report() {
        // With DefaultExceptionParams the sampling result is cached, so the later convert call
        // sees the same answer.
        if (params == null || !params.isValid()) {
            return;
        }
        if (params.getThrowable() == null) {
            // 当前的exception位置信息，在异常中展示
            params.setThrowable(throwable, false);
        } else {
            // An explicit throwable takes precedence, so the placeholder from create is dropped.
            throwable = null;
        }

        // Conversion and reporting run on the job queue, off the caller's thread.
        submitAsync(params);
    }

    /**
     * set scene occurring exception
     */
    public SimpleExceptionReporter withScene(String scene) {
        if (params != null) {
            params.setScene(scene);
        }
        return this;
    }

    /**
     * how many times get retried when excepts
     */
    public SimpleExceptionReporter withRetryCount(int retryCount) {
        if (params != null) {
            params.setRetryCount(retryCount);
        }
        return this;
    }

    /**
     * set exception category
     */
    public SimpleExceptionReporter withCategory(String category) {
        if (params != null) {
            params.setCategory(category);
        }
        return this;
    }

    public SimpleExceptionReporter withLimits(int maxCount, int interval) {
        if (params != null) {
            params.setLimits(maxCount, interval);
        }
        return this;
    }

    /**
     * excepts count limit;
     * the interval is fixed to 100
     */
    public SimpleExceptionReporter withCountLimit(int count) {
        // Resets the interval to 100, replacing any interval set earlier by withLimits.
        params.setLimits(count, 100);
        return this;
    }

    /**
     * set exception name;
     * what exception do you want to report;
     */
    public SimpleExceptionReporter withName(String name) {
        if (params != null) {
            params.setName(name);
        }
        return this;
    }

    /**
     * set thrown exception if exists
     */
    public SimpleExceptionReporter withThrowable(Throwable throwable, boolean isSystem) {
        if (params != null) {
            params.setThrowable(throwable, isSystem);
        }
        return this;
    }

    /**
     * Second entry form, used by the analytics code: prepare() and the set* calls below stand for
     * create() and the with* calls (module = category, tag = name, proportion = limits, detail = scene).
     */
    public static SimpleExceptionReporter prepare() {
        return new SimpleExceptionReporter(new Exception());
    }

    public SimpleExceptionReporter setModule(String module) {
        return withCategory(module);
    }

    public SimpleExceptionReporter setTag(String tag) {
        return withName(tag);
    }

    public SimpleExceptionReporter setProportion(int numerator, int denominator) {
        return withLimits(numerator, denominator);
    }

    public SimpleExceptionReporter setDetail(String detail) {
        return withScene(detail);
    }

    public SimpleExceptionReporter setThrowable(Throwable throwable, boolean isSystem) {
        return withThrowable(throwable, isSystem);
    }

    /** The report level; kept with the reporter, the report format has no field for it. */
    private int level;

    public SimpleExceptionReporter setLevel(int level) {
        this.level = level;
        return this;
    }
}
