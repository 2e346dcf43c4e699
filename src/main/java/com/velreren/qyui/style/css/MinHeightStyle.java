package com.velreren.qyui.style.css;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.parser.StyleParser;
import com.velreren.qyui.style.unit.StyleSize;

/**
 * "min_height" of a flex item.
 */
public class MinHeightStyle extends AbsStyle<StyleSize> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<MinHeightStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new MinHeightStyle(name, t, StyleParser.readSize(t)), null);

    public MinHeightStyle(String name, String cssValueText, StyleSize value) {
        setStyle(name, cssValueText, value);
    }
}
