package com.velreren.qyui.style.css;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.parser.StyleParser;
import com.velreren.qyui.style.unit.StyleSize;

/**
 * "font-size".
 */
public class FontSizeStyle extends AbsStyle<StyleSize> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<FontSizeStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new FontSizeStyle(name, t, StyleParser.readSize(t)), StyleSet::setFontSize);

    public FontSizeStyle(String name, String cssValueText, StyleSize value) {
        setStyle(name, cssValueText, value);
    }
}
