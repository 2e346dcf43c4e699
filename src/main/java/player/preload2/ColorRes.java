package player.preload2;

import java.util.UUID;

/** The preload session of this process, sent with each preload request. */
public final class ColorRes {

    private static final String SESSION = UUID.randomUUID().toString().replace("-", "");

    private ColorRes() {
    }

    public static String getSession() {
        return SESSION;
    }
}
