/*
 * Callback that reports whether an add operation succeeded or failed.
 */
package app.callback;

public interface AddCallback {
    public void onAddSuccess();

    public void onAddError();
}
