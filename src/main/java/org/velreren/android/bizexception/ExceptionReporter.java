package org.velreren.android.bizexception;

/**
 * 报控：需要业务接入上报
 */
public interface ExceptionReporter {
}
