package org.velreren.basecard.v3.init;

/**
 * Handles an exception raised inside the card framework. Returns true when it was handled.
 */
public interface IExceptionHandler {

    boolean handleException(String module, Exception exception, int flag);
}
