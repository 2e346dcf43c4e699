package deeplink;

/**
 * Kinds of deeplink cold boot; the value is the bit of the "deeplink_boot_sw" switch that turns
 * the kind on.
 */
public enum DeeplinkBootType {
    DEEPLINK_BOOT_COMM_COLD(0),
    DEEPLINK_BOOT_ALIA_COLD(1);

    private final int value;

    DeeplinkBootType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
