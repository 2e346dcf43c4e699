package com.velreren.qyui.style.css;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.parser.StyleParser;
import com.velreren.qyui.style.unit.StyleSize;

/**
 * "border-width".
 */
public class BorderWidthStyle extends AbsStyle<StyleSize> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<BorderWidthStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new BorderWidthStyle(name, t, StyleParser.readSize(t)), StyleSet::setBorderWidth);

    public BorderWidthStyle(String name, String cssValueText, StyleSize value) {
        setStyle(name, cssValueText, value);
    }
}
