package com.velreren.qyui.style.css;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.parser.StyleParser;
import com.velreren.qyui.style.unit.StyleSize;

/**
 * "press-border-radius".
 */
public class PressBorderRadiusStyle extends AbsStyle<StyleSize> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<PressBorderRadiusStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new PressBorderRadiusStyle(name, t, StyleParser.readSize(t)), StyleSet::setPressBorderRadius);

    public PressBorderRadiusStyle(String name, String cssValueText, StyleSize value) {
        setStyle(name, cssValueText, value);
    }
}
