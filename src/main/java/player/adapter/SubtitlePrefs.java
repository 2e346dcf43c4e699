/*
 * Resolves subtitle display settings from the PLAYER_SUBTITLE store. The background flag defaults
 * to off. The size scale uses the stored value when there is one, and otherwise derives it from
 * elder mode or the current font size level.
 */
package player.adapter;

import app.storage.KvStore;
import elder.DeviceUtils;
import org.velreren.context.font.FontSizeHelper;

public class SubtitlePrefs {

    public static boolean isBackgroundEnabled() {
        return KvStore
                .getStore("PLAYER_SUBTITLE")
                .getBoolean("PLAYER_SUBTITLE_BACKGROUND", false);
    }

    public static float getSubtitleSize() {
        // contains() is checked first so that any stored size wins, even 1.0f; only an absent key
        // falls through to the derived defaults.
        if (KvStore.getStore("PLAYER_SUBTITLE").contains("PLAYER_SUBTITLE_SIZE")) {
            return KvStore
                    .getStore("PLAYER_SUBTITLE")
                    .getFloat("PLAYER_SUBTITLE_SIZE", 1.0f);
        } else {
            // Elder mode gives 1.3f before the font level is consulted. Otherwise SUPERLARGE,
            // EXTRALARGE and LARGE map to 1.3f, 1.2f and 1.1f, and any other level maps to 1.0f.
            if (DeviceUtils.isElderMode()) {
                return 1.3f;
            } else {
                FontSizeHelper.FontSizeLevel currentFontSize = FontSizeHelper.getCurrentFontSize();
                if (currentFontSize == FontSizeHelper.FontSizeLevel.SUPERLARGE) {
                    return 1.3f;
                } else if (currentFontSize == FontSizeHelper.FontSizeLevel.EXTRALARGE) {
                    return 1.2f;
                } else if (currentFontSize == FontSizeHelper.FontSizeLevel.LARGE) {
                    return 1.1f;
                } else {
                    return 1.0f;
                }
            }
        }
    }
}
