/*
 * Contract for the report settings a converter reads: chaining setters for the name, category,
 * scene, retry count, limits and throwable, plus getters for the message, system flag, throwable
 * and reportability. isValid is checked before any conversion.
 */
package org.velreren.android.bizexception;

/**
 * 给异常设置的参数
 */
public interface ExceptionParams {

    ExceptionParams setName(String name);

    ExceptionParams setCategory(String category);

    ExceptionParams setThrowable(Throwable throwable, boolean isSystem);

    /**
     * 获取上报的消息文本信息
     *
     * @return 通过createMessage生成出来的字符串
     */
    String getMessage();

    boolean isSystemError();

    Throwable getThrowable();

    /**
     * 当前采样策略下是否可以被上报的？
     */
    boolean isValid();

    ExceptionParams setScene(String simpleName);

    ExceptionParams setRetryCount(int retryCount);

    ExceptionParams setLimits(int maxCount, int maxInterval);
}
