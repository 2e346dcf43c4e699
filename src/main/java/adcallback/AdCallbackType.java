package adcallback;

/** Kinds of callback the ad SDK sends to the player, with their codes. */
public enum AdCallbackType {
    AdCallbackShow(1);

    private final int value;

    AdCallbackType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
