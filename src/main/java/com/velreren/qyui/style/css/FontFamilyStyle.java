package com.velreren.qyui.style.css;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.parser.StyleParser;

/**
 * "font-family": the name of the typeface.
 */
public class FontFamilyStyle extends AbsStyle<String> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<FontFamilyStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new FontFamilyStyle(name, t, StyleParser.readName(t)), StyleSet::setFontFamily);

    public FontFamilyStyle(String name, String cssValueText, String value) {
        setStyle(name, cssValueText, value);
    }
}
