package org.velreren.android.bizexception.info;

/**
 * Where and how a business exception happened; subclasses add the place.
 */
public class BizExceptionInfo {

    protected String message;

    public BizExceptionInfo(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
