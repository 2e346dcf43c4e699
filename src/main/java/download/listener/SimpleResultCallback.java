/*
 * Callback with two outcomes, success or failure, carrying no result data.
 */
package download.listener;

public interface SimpleResultCallback {
    void onFail();

    void onSuccess();
}
