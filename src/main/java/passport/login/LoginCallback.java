/*
 * Receives a login request's outcome: a result string, or a failure code and message.
 */
package passport.login;

public interface LoginCallback {
    void onSuccess(String result);
    void onFailed(String code, String message);
}
