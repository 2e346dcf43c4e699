package settings;

/**
 * Keys of the danmaku display settings.
 */
public final class SettingKeys {
    /**
     * The prefix of the key items measured at one font size are cached under (with the size).
     */
    public static final String FONT_KEY = "danmaku_font_size_";

    private SettingKeys() {
    }
}
