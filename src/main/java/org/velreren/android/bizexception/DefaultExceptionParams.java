/*
 * Default ExceptionParams that holds the throwable, category, name, scene, retry count and
 * sampling limits, all set through chaining setters. isValid requires a non-empty category and
 * name, then asks SamplingUtils.shouldSample with maxCount and maxInterval and caches the answer.
 * getMessage builds an ExceptionMessage once from a scene-based ExceptionKey and returns its
 * build() output.
 */
package org.velreren.android.bizexception;

import android.text.TextUtils;

import app.report.SamplingUtils;
import report.ExceptionKey;
import report.ExceptionMessage;

public class DefaultExceptionParams implements ExceptionParams {
    protected Throwable throwable;

    protected String category;
    protected String name;
    protected String scene;
    protected ExceptionMessage message;

    /**
     * Defaults used by both sampling and the message key unless setLimits is called first.
     */
    protected int maxCount = 10;
    protected int maxInterval = 100;

    protected int retryCount = 3;
    protected boolean systemError;

    @Override
    public ExceptionParams setLimits(int maxCount, int interval) {
        this.maxCount = maxCount;
        this.maxInterval = interval;
        return this;
    }

    @Override
    public String getMessage() {
        // The message is created only once, so limits, scene or other fields changed after the
        // first call do not reach it; build() still runs on every call.
        if (message == null) {
            ExceptionKey key = createKey();
            if (key != null) {
                key.setLimits(maxCount, maxInterval);
            }
            message = createMessage(key);
        }
        return message != null ? message.build() : null;
    }

    @Override
    public boolean isSystemError() {
        return systemError;
    }

    @Override
    public Throwable getThrowable() {
        return throwable;
    }

    @Override
    public boolean isValid() {
        // valid starts at -1, so the sampling draw runs only on the first call. Later calls reuse
        // the stored 1 or 0, even after fields or limits change.
        if (valid < 0) {
            valid = (!TextUtils.isEmpty(this.category) && !TextUtils.isEmpty(this.name))
                ? (SamplingUtils.shouldSample(maxCount, maxInterval) ? 1 : 0) : 0;
        }
        return valid > 0;
    }

    /**
     * 根据scene创建业务异常的key
     *
     * @return 业务异常的key
     */
    protected ExceptionKey createKey() {
        return new ExceptionKey(scene);
    }

    /**
     * Subclasses can override createKey and createMessage to change how the key or the message
     * fields are filled.
     */
    protected ExceptionMessage createMessage(ExceptionKey key) {
        ExceptionMessage msg = new ExceptionMessage();
        msg.setRetryCount(this.retryCount).setCategory(this.category)
            .setName(this.name).setKey(key);
        return msg;
    }

    public DefaultExceptionParams setScene(String scene) {
        this.scene = scene;
        return this;
    }

    public DefaultExceptionParams setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public DefaultExceptionParams setCategory(String category) {
        this.category = category;
        return this;
    }

    public DefaultExceptionParams setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * Tri-state cache for isValid: -1 means not yet decided, 0 means rejected and 1 means
     * accepted.
     */
    private int valid = -1;

    public DefaultExceptionParams setThrowable(Throwable throwable, boolean isSystem) {
        this.throwable = throwable;
        this.systemError = isSystem;
        return this;
    }
}
