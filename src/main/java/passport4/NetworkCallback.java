/*
 * Generic result callback for a network call: typed success, coded failure or a thrown error.
 */
package passport4;

public interface NetworkCallback<T> {
    void onSuccess(T response);

    void onFailed(String responseCode, String errorMsg);

    void onNetworkError(Throwable throwable);
}
