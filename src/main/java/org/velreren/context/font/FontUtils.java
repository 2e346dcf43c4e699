package org.velreren.context.font;

/**
 * Sizes that follow the user's font size level (see FontSizeHelper).
 */
public class FontUtils {

    private FontUtils() {
    }

    /** The size configured for a font key at the current level. */
    public static float getFontSize(String key) {
        return FontSizeHelper.getFontSize(key);
    }

    /** Picks one of the sizes by the current level: standard, large, extra large, elder and above. */
    public static float getSizeByLevel(float standard, float large, float extraLarge, float elder) {
        FontSizeHelper.FontSizeLevel level = FontSizeHelper.getCurrentFontSize();
        if (level == null) {
            return standard;
        }
        switch (level) {
            case LARGE:
                return large;
            case EXTRALARGE:
                return extraLarge;
            case ELDER:
            case SUPERLARGE:
                return elder;
            default:
                return standard;
        }
    }

    public static boolean isExtraLargeFont() {
        FontSizeHelper.FontSizeLevel level = FontSizeHelper.getCurrentFontSize();
        return level == FontSizeHelper.FontSizeLevel.EXTRALARGE || level == FontSizeHelper.FontSizeLevel.ELDER
                || level == FontSizeHelper.FontSizeLevel.SUPERLARGE;
    }
}
