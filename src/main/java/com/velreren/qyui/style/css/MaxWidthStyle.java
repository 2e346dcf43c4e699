package com.velreren.qyui.style.css;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.parser.StyleParser;
import com.velreren.qyui.style.unit.StyleSize;

/**
 * "max-width".
 */
public class MaxWidthStyle extends AbsStyle<StyleSize> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<MaxWidthStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new MaxWidthStyle(name, t, StyleParser.readSize(t)), StyleSet::setMaxWidth);

    public MaxWidthStyle(String name, String cssValueText, StyleSize value) {
        setStyle(name, cssValueText, value);
    }
}
