// The local server replacement's cast and update routes.
package server;

/** The cast m3u8 address and the app update's version and file. */
final class CastHandlers {

    private CastHandlers() {
    }

    static void register(LocalServer server) {
    }
}
