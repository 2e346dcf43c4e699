package com.velreren.qyui.style.css;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.parser.StyleParser;
import com.velreren.qyui.style.unit.StyleSize;

/**
 * "position-bottom" of a flex item.
 */
public class PositionBottomStyle extends AbsStyle<StyleSize> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<PositionBottomStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new PositionBottomStyle(name, t, StyleParser.readSize(t)), null);

    public PositionBottomStyle(String name, String cssValueText, StyleSize value) {
        setStyle(name, cssValueText, value);
    }
}
