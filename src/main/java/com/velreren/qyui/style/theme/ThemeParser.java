package com.velreren.qyui.style.theme;

import com.velreren.qyui.style.parser.CssThemeParser;

/**
 * Turns the content of a theme resource into a css theme: the app reads the json into a
 * {@link CssModel}, and the css classes of the model are parsed into the theme.
 */
public abstract class ThemeParser {

    public CssTheme onParse(String name, String content, CssModel cssModel) {
        return new CssThemeParser().parse(new CssTheme(name), cssModel);
    }

    /**
     * @param cssAttr     the name of the resource
     * @param cssAttrJson its content
     */
    public abstract CssModel onParserCssModel(String cssAttr, String cssAttrJson);
}
