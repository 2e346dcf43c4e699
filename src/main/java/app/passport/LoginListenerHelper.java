/*
 * Static entry for registering a LoginListener; the method body is empty, so nothing is stored.
 */
package app.passport;

public final class LoginListenerHelper {

    public static void addLoginListener(LoginListener listener) {
    }

}
