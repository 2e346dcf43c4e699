package org.velreren.android.bizexception;

import android.text.TextUtils;

import org.velreren.android.bizexception.info.BizExceptionInfo;
import org.velreren.android.bizexception.utils.QYExceptionUtils;

/**
 * Builds a business exception report of a module: its tag, description, throwable and the share
 * of the events sampled; the subclass adds where it happened (buildDetail).
 */
public abstract class BizExceptionBuilder implements ExceptionParams {

    protected String mModule;
    protected String mTag;
    protected String mDesc;
    protected Throwable mThrowable;
    protected boolean mIsSystem;
    protected int mProportionNumerator = 1;
    protected int mProportionDenominator = 1;
    protected int mRetryCount;
    private Boolean mSampled;

    protected abstract BizExceptionInfo buildDetail();

    public BizExceptionBuilder setTag(String tag) {
        mTag = tag;
        return this;
    }

    public String getTag() {
        return mTag;
    }

    public BizExceptionBuilder setDesc(String desc) {
        mDesc = desc;
        return this;
    }

    /** Reports numerator out of denominator of the events. */
    public BizExceptionBuilder setProportion(int numerator, int denominator) {
        mProportionNumerator = numerator;
        mProportionDenominator = denominator;
        mSampled = null;
        return this;
    }

    /** True when this event is sampled for reporting (decided once). */
    public boolean reportable() {
        if (mSampled == null) {
            mSampled = QYExceptionUtils.ratioMatch(mProportionNumerator, mProportionDenominator);
        }
        return mSampled;
    }

    // ---- ExceptionParams ----

    @Override
    public BizExceptionBuilder setName(String name) {
        return setTag(name);
    }

    @Override
    public BizExceptionBuilder setCategory(String category) {
        mModule = category;
        return this;
    }

    @Override
    public BizExceptionBuilder setThrowable(Throwable throwable, boolean isSystem) {
        mThrowable = throwable;
        mIsSystem = isSystem;
        return this;
    }

    @Override
    public Throwable getThrowable() {
        return mThrowable;
    }

    @Override
    public boolean isSystemError() {
        return mIsSystem;
    }

    /** The module, tag and description. */
    @Override
    public String getMessage() {
        return mModule + "/" + mTag + (TextUtils.isEmpty(mDesc) ? "" : ": " + mDesc);
    }

    @Override
    public boolean isValid() {
        return reportable();
    }

    @Override
    public BizExceptionBuilder setScene(String scene) {
        return setDesc(scene);
    }

    @Override
    public BizExceptionBuilder setRetryCount(int retryCount) {
        mRetryCount = retryCount;
        return this;
    }

    @Override
    public BizExceptionBuilder setLimits(int maxCount, int maxInterval) {
        return setProportion(maxCount, maxInterval);
    }
}
