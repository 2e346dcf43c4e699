package font;

import org.velreren.context.font.FontSizeHelper;

/**
 * The user's font size level, as the UI components name it: LEVEL_0 (standard) up to LEVEL_4.
 */
public class FontSizeLevelProvider {

    public enum FontSizeLevel {
        LEVEL_0, LEVEL_1, LEVEL_2, LEVEL_3, LEVEL_4
    }

    public static FontSizeLevelProvider create() {
        return new FontSizeLevelProvider();
    }

    /** The current level, from the app's font size setting; LEVEL_0 when none is set. */
    public FontSizeLevel getSizeLevel() {
        FontSizeHelper.FontSizeLevel level = FontSizeHelper.getCurrentFontSize();
        if (level == null) {
            return FontSizeLevel.LEVEL_0;
        }
        switch (level) {
            case LARGE:
                return FontSizeLevel.LEVEL_1;
            case EXTRALARGE:
                return FontSizeLevel.LEVEL_2;
            case ELDER:
                return FontSizeLevel.LEVEL_3;
            case SUPERLARGE:
                return FontSizeLevel.LEVEL_4;
            default:
                return FontSizeLevel.LEVEL_0;
        }
    }
}
