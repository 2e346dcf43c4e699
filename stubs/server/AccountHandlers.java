// The local server replacement's sign-in stand-in routes.
package server;

/** A plain stand-in of the sign-in server: QR tokens, SMS codes, the signed-in user. */
final class AccountHandlers {

    private AccountHandlers() {
    }

    static void register(LocalServer server) {
    }
}
