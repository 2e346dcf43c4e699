/*
 * Static entry point for font size data. Key lookups and the current level go to one lazily
 * created FontSizeManager, while the other methods read system configuration and settings
 * directly. Each system read catches failures and returns a -1 marker, as a number or a string,
 * instead of throwing.
 */
package org.velreren.context.font;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;

import org.velreren.basecore.utils.ExceptionUtils;

public class FontSizeHelper {
    private static volatile FontSizeProvider instance;

    public static String getUiModeString() {
        int uiMode = -1;
        try {
            // Masks out the night-mode bits, keeping only the UI mode type; the value stays -1
            // when the read throws.
            uiMode = Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
        } catch (Throwable e) {
            ExceptionUtils.printStackTrace(e);
        }
        return String.valueOf(uiMode);
    }

    public static float getFontSize(String key) {
        return getInstance().getFontSize(key);
    }

    public static FontSizeLevel getCurrentFontSize() {
        return getInstance().getCurrentLevel();
    }

    private static FontSizeProvider getInstance() {
        // Double-checked locking: the volatile field makes the fully built manager visible to
        // other threads, and the second check stops two threads that both saw null from creating
        // two managers.
        if (instance == null) {
            synchronized (FontSizeHelper.class) {
                if (instance == null) {
                    instance = new FontSizeManager();
                }
            }
        }
        return instance;
    }

    public enum FontSizeLevel
    {
        STANDARD,
        LARGE,
        EXTRALARGE,
        ELDER,
        SUPERLARGE
    }

    public static float getFontScale(Context context) {
        if (context == null) {
            return -1.0f;
        }
        try {
            Configuration configuration = context.getResources().getConfiguration();
            return configuration.fontScale;
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
            return -1.0f;
        }
    }

    public static String getSystemFontScale(Context context) {
        try {
            // Returns the raw settings string, which is null when the key is not set; a null
            // context throws, is caught, and gives "-1".
            return Settings.System.getString(context.getContentResolver(), "font_scale");
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
            return "-1";
        }
    }

    public static String getSystemBigFontScale(Context context) {
        try {
            return Settings.System.getString(context.getContentResolver(), "font_scale_big");
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
            return "-1";
        }
    }

    public static boolean isSuperLarge() {
        boolean isSuperLarge = getCurrentFontSize() == FontSizeLevel.SUPERLARGE;
        return isSuperLarge;
    }
}
