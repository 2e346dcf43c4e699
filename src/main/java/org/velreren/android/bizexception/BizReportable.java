/*
 * Contract for reportable exceptions: self-reporting plus a chainable business-message setter.
 */
package org.velreren.android.bizexception;

/**
 * 可上报的异常
 */
public interface BizReportable {

    void report();

    BizReportable setBizMessage(String msg);
}
