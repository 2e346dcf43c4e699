package com.velreren.qyui.style.css;

import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.parser.StyleParser;

/**
 * "font-color" / "text-color" (ARGB).
 */
public class FontColorStyle extends ColorStyle {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<FontColorStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new FontColorStyle(name, t, StyleParser.readColor(t)), StyleSet::setFontColor);

    public FontColorStyle(String name, String cssValueText, Integer value) {
        super(name, cssValueText, value);
    }
}
