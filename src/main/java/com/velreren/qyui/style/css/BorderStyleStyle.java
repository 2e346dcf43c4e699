package com.velreren.qyui.style.css;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.parser.StyleParser;

/**
 * "border-style": "solid", "dashed", ...
 */
public class BorderStyleStyle extends AbsStyle<String> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<BorderStyleStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new BorderStyleStyle(name, t, StyleParser.readName(t)), null);

    public BorderStyleStyle(String name, String cssValueText, String value) {
        setStyle(name, cssValueText, value);
    }
}
