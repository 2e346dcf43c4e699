package org.velreren.basecard.v3.style.parser;

import android.text.TextUtils;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.style.Theme;

/**
 * Prepares the (old) theme of a css response. The old style sets are views over the qyui css
 * theme, which the qyui theme loader parses and attaches (Theme.setOriginTheme, see
 * QyUiInitialization); here the theme only takes the name and version of the response.
 */
public final class StyleParser {

    private static final String TAG = "StyleParser";

    private StyleParser() {
    }

    /**
     * @param theme   the theme to fill (returned; null gives null)
     * @param from    where the css came from (network, cache, assets), for the log
     * @param cssText the css response
     */
    public static Theme parseTheme(Theme theme, String name, String version, String from, String cssText) {
        if (theme == null) {
            return null;
        }
        if (!TextUtils.isEmpty(name)) {
            theme.setName(name);
        }
        if (!TextUtils.isEmpty(version)) {
            theme.setVersion(version);
        }
        CardLog.d(TAG, "parseTheme ", name, " ", version, " from ", from, " length ",
                cssText == null ? 0 : cssText.length());
        return theme;
    }
}
