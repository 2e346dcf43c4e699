/*
 * Basic outcome callback: success, a coded failure or a network error.
 */
package passport4;

public interface SimpleCallback {
    void onSuccess();

    void onFailed(String responseCode, String errorMsg);

    void onNetworkError();
}
