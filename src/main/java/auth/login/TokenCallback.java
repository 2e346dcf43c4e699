/*
 * Reports either a fetched token string or a failure to the caller.
 */
package auth.login;

public interface TokenCallback {

    void onGetToken(String token);//token

    void onFail();
}
