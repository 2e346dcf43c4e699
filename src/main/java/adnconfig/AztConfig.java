package adnconfig;

/** One ad slot (azt key) to ask the ad networks about, with the platform and how it is used. */
public class AztConfig {
    public final String key;
    /** 1 phone, 2 pad, anything else both; 3 by default. */
    public int platform = 3;
    public boolean requirePreload;
    public boolean requireHot;
    public boolean preRequest;
    public boolean isHot;
    public boolean enabled;

    public AztConfig(String key) {
        this.key = key;
    }

    public AztConfig(String key, int platform) {
        this.key = key;
        this.platform = platform;
    }
}
