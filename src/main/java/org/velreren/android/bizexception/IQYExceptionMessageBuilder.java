package org.velreren.android.bizexception;

import org.velreren.android.bizexception.biz.QYExceptionBizMessageDetail;

/**
 * The content of an exception report.
 */
public interface IQYExceptionMessageBuilder {

    /** False when the report is not sampled or has nothing to say. */
    boolean reportable();

    int getLevel();

    String getModule();

    String getTag();

    String getDesc();

    /** Text details, or null. */
    String getDetail();

    /** Business details, or null. */
    QYExceptionBizMessageDetail getBizDetail();

    Throwable getThrowable();

    /** True when the details go before the description. */
    boolean isDetailFirst();
}
