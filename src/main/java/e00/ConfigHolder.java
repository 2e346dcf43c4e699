package e00;

/** The pingback module's settings that the builder sets. */
public class ConfigHolder {
    private static final ConfigHolder INSTANCE = new ConfigHolder();
    private volatile boolean uploadEnabled = true;

    public static ConfigHolder getInstance() {
        return INSTANCE;
    }

    public void setUploadEnabled(boolean enabled) {
        this.uploadEnabled = enabled;
    }

    public boolean isUploadEnabled() {
        return uploadEnabled;
    }
}
