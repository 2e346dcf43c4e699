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
