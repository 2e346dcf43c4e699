package constant;

/** How an ad is delivered; the value is the code the ad data carries. */
public enum DeliverType {
    DELIVER_UNSUPPORTED(0),
    DELIVER_TRUEVIEW(3),
    DELIVER_MULTI_CREATIVE(7),
    DELIVER_SELECTION(8),
    DELIVER_ZOOM_MAX(9),
    DELIVER_FULL_SCREEN_SPOTLIGHT(10);

    private final int value;

    DeliverType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The delivery type of the giant screen that local data holds for today. */
    private static volatile DeliverType current = DELIVER_UNSUPPORTED;

    /** Records the delivery type code read with the local giant screen data. */
    public static void update(int value) {
        current = fromValue(value);
    }

    public static DeliverType getCurrent() {
        return current;
    }

    /** The type of this code; DELIVER_UNSUPPORTED for a code it does not know. */
    public static DeliverType fromValue(int value) {
        for (DeliverType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return DELIVER_UNSUPPORTED;
    }
}
