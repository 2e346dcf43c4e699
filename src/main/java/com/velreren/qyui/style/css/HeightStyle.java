package com.velreren.qyui.style.css;

import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.parser.StyleParser;
import com.velreren.qyui.style.unit.StyleSize;

/**
 * "height": the height of a view.
 */
public class HeightStyle extends com.velreren.qyui.style.attribute.HeightStyle {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<HeightStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new HeightStyle(name, t, StyleParser.readSize(t)), StyleSet::setHeight);

    public HeightStyle(String name, String cssValueText, StyleSize value) {
        super(name, cssValueText, value);
    }

    public static StyleParser<HeightStyle> obtainParser() {
        return INSTANCE.obtainParser();
    }
}
