/*
 * Rule used by ExceptionConverter.applyClassifiers: once matches is true, isIgnorable decides
 * whether the exception is suppressed or wrapped via toBizException.
 */
package org.velreren.android.bizexception;

public interface ExceptionClassifier<T extends ExceptionParams> {

    /**
     * 判断该异常是不是应该忽略的？
     */
    boolean isIgnorable(T params);

    /**
     * 判断异常是不是可以通过classifier来判定的
     */
    boolean matches(T params);

    /**
     * 如果能判定，输出BizReportable
     */
    BizReportable toBizException(Throwable throwable, String scene);
}
