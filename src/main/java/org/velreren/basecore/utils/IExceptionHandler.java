package org.velreren.basecore.utils;

/**
 * Extra handling for exceptions that ExceptionUtils.handle reports.
 */
public interface IExceptionHandler {

    void handle(String tag, String hint, Throwable e, boolean isGlobal);
}
