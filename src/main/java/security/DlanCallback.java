package security;

/** The device fingerprint last loaded from storage, kept in memory with its expiry data. */
public class DlanCallback {
    public static volatile String fingerPrint;
    /** When the fingerprint expires, in ms since the epoch, as text. */
    public static volatile String expTime;
    /** How long a fetched fingerprint stays good, in ms, as text. */
    public static volatile String ttl;
    /** When the fingerprint was fetched, in ms since the epoch. */
    public static volatile long lastGetTime;

    private DlanCallback() {
    }
}
