package com.velreren.qyui.style.css;

import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.parser.StyleParser;
import com.velreren.qyui.style.unit.StyleSize;

/**
 * "width": the width of a view (see {@link Width}).
 */
public class WidthStyle extends com.velreren.qyui.style.attribute.WidthStyle {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<WidthStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new WidthStyle(name, t, StyleParser.readSize(t)), StyleSet::setWidth);

    public static final StyleParser.Companion<WidthStyle> Companion = INSTANCE;

    public WidthStyle(String name, String cssValueText, StyleSize value) {
        super(name, cssValueText, value);
    }
}
