/*
 * Declares session operations: checking login state, logging in by token or by code, clearing and
 * logging out.
 */
package auth.callback;

import android.content.Context;

public interface AuthHandler {
    boolean isLoggedIn();

    void login(Context context, String token);

    void loginWithCode(Context context, String qrCode);

    void clearSession();

    void logout();
}
