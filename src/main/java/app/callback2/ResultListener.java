/*
 * Callback that reports success, or failure with a message and an integer code.
 */
package app.callback2;

public interface ResultListener {
    void onSuccess();

    void onFailure(String message, int code);
}
