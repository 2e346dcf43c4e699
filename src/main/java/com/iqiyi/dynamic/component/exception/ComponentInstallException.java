/*
 * Checked exception for component install failures, built from either a message or a wrapped
 * cause.
 */
package com.iqiyi.dynamic.component.exception;

public class ComponentInstallException extends Exception {

    public ComponentInstallException(String message) {
        super(message);
    }

    public ComponentInstallException(Throwable t) {
        super(t);
    }
}
