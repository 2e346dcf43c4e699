package com.velreren.qyui.style.css;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.parser.StyleParser;

/**
 * "include-font-padding": 1 to keep the font padding, 0 to drop it.
 */
public class IncludeFontPaddingStyle extends AbsStyle<Integer> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<IncludeFontPaddingStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new IncludeFontPaddingStyle(name, t, StyleParser.readFlag(t)), StyleSet::setIncludeFontPadding);

    public IncludeFontPaddingStyle(String name, String cssValueText, Integer value) {
        setStyle(name, cssValueText, value);
    }
}
