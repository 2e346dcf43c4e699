package com.velreren.qyui.style.css;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.parser.StyleParser;

/**
 * "font-style": Typeface.NORMAL or Typeface.ITALIC.
 */
public class FontStyleStyle extends AbsStyle<Integer> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<FontStyleStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new FontStyleStyle(name, t, StyleParser.readFontStyle(t)), StyleSet::setFontStyle);

    public FontStyleStyle(String name, String cssValueText, Integer value) {
        setStyle(name, cssValueText, value);
    }
}
