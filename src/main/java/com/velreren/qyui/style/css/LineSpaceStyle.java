package com.velreren.qyui.style.css;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.parser.StyleParser;
import com.velreren.qyui.style.unit.StyleSize;

/**
 * "line-space": the extra space between text lines.
 */
public class LineSpaceStyle extends AbsStyle<StyleSize> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<LineSpaceStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new LineSpaceStyle(name, t, StyleParser.readSize(t)), StyleSet::setTextLineSpace);

    public LineSpaceStyle(String name, String cssValueText, StyleSize value) {
        setStyle(name, cssValueText, value);
    }
}
