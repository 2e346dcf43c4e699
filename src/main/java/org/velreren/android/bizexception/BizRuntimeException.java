/*
 * Unchecked counterpart of BizException with the same message, cause and reporting members. Its
 * getThrowable may return the stored cause instead of the exception itself: this happens when the
 * object's own class has the simple name BASENAME and a cause was stored whose simple name is not
 * DEFAULTNAME.
 */
package org.velreren.android.bizexception;

import android.text.TextUtils;

public class BizRuntimeException extends RuntimeException implements BizReportable {

    public BizRuntimeException() {
        super("qiyi_biz_exception");
    }

    // simple name of the base class itself, not of a subclass
    private static final String BASENAME = "j";
    private static final String DEFAULTNAME = Exception.class.getSimpleName();

    public final Throwable getThrowable() {
        /** 系统兜底的异常，优先上报实际异常 */
        if (returnOriginalThrowable()) {
            return mSysThrowable;
        }

        return this;
    }

    private boolean returnOriginalThrowable() {
        // The check uses the runtime class, so subclasses with other simple names always report
        // themselves. For example, a cause of NullPointerException gives "NullPointerException",
        // which is not "Exception", so the cause is returned; a plain Exception cause returns
        // this.
        if (TextUtils.equals(getClass().getSimpleName(), BASENAME) && mSysThrowable != null) {
            String exception = mSysThrowable.getClass().getSimpleName();
            return !TextUtils.equals(exception, DEFAULTNAME);
        }
        return false;
    }

    public String getBizMessage() {
        return mBizMessage;
    }

    protected String mBizMessage;
    protected Throwable mSysThrowable;

    @Override
    public void report() {
        QYExceptionReporterProxy.reportAsync(this);
    }

    @Override
    public BizReportable setBizMessage(String msg) {
        mBizMessage = msg;
        return this;
    }

    public BizRuntimeException(String msg) {
        super(msg);
    }

    public BizRuntimeException(Throwable cause) {
        super(cause);
        mSysThrowable = cause;
    }

    public BizRuntimeException(String msg, Throwable cause) {
        super(msg, cause);
        mSysThrowable = cause;
    }
}
