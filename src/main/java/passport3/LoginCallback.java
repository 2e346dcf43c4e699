/*
 * Listener for the stages of a login: start, cancel, error, and success with a ticket and a
 * follow-up callback.
 */
package passport3;

import passport4.SimpleCallback;

/**
 * <p>
 * 登录过程中可以定义的监听器
 */
public interface LoginCallback {

    void onLoginStart();

    void onLoginCancel();

    void onLoginError(String error);

    void onLoginSuccess(String verifyTicket, SimpleCallback callback);
}
