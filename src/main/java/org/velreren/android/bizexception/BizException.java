/*
 * Checked exception that carries an optional business message and, when built from a cause, keeps
 * that cause in mSysThrowable. report() hands the instance to
 * QYExceptionReporterProxy.reportAsync, and setBizMessage returns this so it can be chained after
 * construction.
 */
package org.velreren.android.bizexception;

public class BizException extends Exception implements BizReportable {

    /**
     * The no-argument form uses a fixed marker message instead of null.
     */
    public BizException() {
        super("qiyi_biz_exception");
    }

    public final Throwable getThrowable() {
        return this;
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
    public BizException setBizMessage(String msg) {
        mBizMessage = msg;
        return this;
    }

    public BizException(String msg) {
        super(msg);
    }

    public BizException(Throwable cause) {
        super(cause);
        mSysThrowable = cause;
    }

    public BizException(String msg, Throwable cause) {
        super(msg, cause);
        mSysThrowable = cause;
    }
}
