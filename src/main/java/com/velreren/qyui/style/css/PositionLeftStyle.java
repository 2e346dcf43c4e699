package com.velreren.qyui.style.css;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.parser.StyleParser;
import com.velreren.qyui.style.unit.StyleSize;

/**
 * "position-left" of a flex item.
 */
public class PositionLeftStyle extends AbsStyle<StyleSize> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<PositionLeftStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new PositionLeftStyle(name, t, StyleParser.readSize(t)), null);

    public PositionLeftStyle(String name, String cssValueText, StyleSize value) {
        setStyle(name, cssValueText, value);
    }
}
