package com.velreren.qyui.style.css;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.parser.StyleParser;
import com.velreren.qyui.style.unit.StyleSize;

/**
 * "max_height" of a flex item.
 */
public class MaxHeightStyle extends AbsStyle<StyleSize> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<MaxHeightStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new MaxHeightStyle(name, t, StyleParser.readSize(t)), null);

    public MaxHeightStyle(String name, String cssValueText, StyleSize value) {
        setStyle(name, cssValueText, value);
    }
}
