package app.hosts;

/**
 * Hosts of the player's requests.
 */
public final class PlayerHosts {
    // The video API host, as the player's own play request uses it (player.vplay.VPlayRequest).
    private static final String VIDEO_HOST = "api.example";

    private PlayerHosts() {
    }

    public static String getVideoHost() {
        return VIDEO_HOST;
    }
}
