package org.velreren.video.module.v2.exception;

/**
 * A misuse of the module manager, such as an invalid observer.
 */
public class MMRuntimeException extends RuntimeException {

    public MMRuntimeException(String message) {
        super(message);
    }
}
