package org.velreren.basecard.v3.data.style;

import com.velreren.qyui.style.theme.CssTheme;

import org.velreren.basecard.v3.style.Theme;

/**
 * Base of parsed css data: the theme built from it, and the name and version it was loaded under
 * locally, which stand in until the parsed data names its own.
 */
public abstract class BaseCssData {

    public transient Theme cssTheme;

    public transient CssTheme cssThemeNew;

    protected String localName;

    protected String localVersion;

    public String getName() {
        return localName;
    }

    public String getVersion() {
        return localVersion;
    }
}
