/*
 * Reports a sent code with a value and flag, a coded failure or a network error.
 */
package passport4;

public interface SmsCallback {
    void onCodeSent(String value, boolean flag);

    void onFailed(String responseCode, String errorMsg);

    void onNetworkError();
}
