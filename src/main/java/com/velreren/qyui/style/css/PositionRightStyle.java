package com.velreren.qyui.style.css;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.parser.StyleParser;
import com.velreren.qyui.style.unit.StyleSize;

/**
 * "position-right" of a flex item.
 */
public class PositionRightStyle extends AbsStyle<StyleSize> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<PositionRightStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new PositionRightStyle(name, t, StyleParser.readSize(t)), null);

    public PositionRightStyle(String name, String cssValueText, StyleSize value) {
        setStyle(name, cssValueText, value);
    }
}
