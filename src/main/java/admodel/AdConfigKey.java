package admodel;

/** Keys of the ad client's config. */
public enum AdConfigKey {
    KEY_COLD_START_TIMEOUT("coldStartTimeout");

    private final String value;

    AdConfigKey(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
