package org.velreren.basecore.storage;

/**
 * A storage folder was asked for that needs a permission the app does not hold.
 */
public class NoPermissionException extends RuntimeException {
    public NoPermissionException(String message) {
        super(message);
    }
}
