/*
 * Thin wrappers that hand an Error or an Exception to ExceptionUtils.printStackTrace. The download
 * utilities route the I/O exceptions they catch through printException.
 */
package com.iqiyi.video.download.utils;

import org.velreren.basecore.utils.ExceptionUtils;

public class ExceptionPrinter {
    public static void printError(Error error) {
        ExceptionUtils.printStackTrace(error);
    }

    public static void printException(Exception exception) {
        ExceptionUtils.printStackTrace(exception);
    }
}
