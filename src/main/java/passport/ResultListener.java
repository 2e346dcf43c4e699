/*
 * Receives success, failure with status and message, network error, or a raw result.
 */
package passport;

public interface ResultListener {
    void onSuccess();
    void onFailed(String status, String message);
    void onNetworkError();
    void onResult(String passport, String status);
}
