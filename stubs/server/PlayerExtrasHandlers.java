// The local server replacement's player extras routes.
package server;

/** Danmaku, the radio station, the vertical player and the short-video feed. */
final class PlayerExtrasHandlers {

    private PlayerExtrasHandlers() {
    }

    static void register(LocalServer server) {
    }
}
