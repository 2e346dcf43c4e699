package app.callback3;

/**
 * Failure carries only a message, with no error code.
 */
public interface StringResultCallback {
    void onSuccess(String result);
    void onFailed(String errorMessage);
}
