/*
 * Callback that reports success or error for an operation with no result payload.
 */
package app.callback;

public interface ResultCallback {
    public void onSuccess();

    public void onError();
}
