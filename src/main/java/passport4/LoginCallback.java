/*
 * Receives login success, a data payload, code and message responses, and failures.
 */
package passport4;

public interface LoginCallback {
    void onSuccess();

    void onData(Object data);

    void onResponse(String code, String msg);

    void onFailed(String code, String msg);
}
