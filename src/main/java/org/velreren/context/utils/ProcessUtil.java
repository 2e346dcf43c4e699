package org.velreren.context.utils;

import org.velreren.context.QyContext;

/**
 * The current process's name.
 */
public class ProcessUtil {

    private ProcessUtil() {
    }

    public static String getProcessName() {
        return QyContext.getCurrentProcessName(QyContext.getAppContext());
    }
}
