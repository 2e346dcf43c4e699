/*
 * Single static helper that hands a throwable to ExceptionUtils to print its stack trace.
 */
package app.logging2;

import org.velreren.basecore.utils.ExceptionUtils;

/**
 * 打印异常堆栈
 */
public class StackTraceUtils {
    public static void logException(Throwable throwable) {
        ExceptionUtils.printStackTrace(throwable);
    }
}
