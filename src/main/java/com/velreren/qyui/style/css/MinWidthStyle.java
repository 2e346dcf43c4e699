package com.velreren.qyui.style.css;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.parser.StyleParser;
import com.velreren.qyui.style.unit.StyleSize;

/**
 * "min-width".
 */
public class MinWidthStyle extends AbsStyle<StyleSize> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<MinWidthStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new MinWidthStyle(name, t, StyleParser.readSize(t)), StyleSet::setMinWidth);

    public MinWidthStyle(String name, String cssValueText, StyleSize value) {
        setStyle(name, cssValueText, value);
    }
}
