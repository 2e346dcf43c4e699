package com.velreren.qyui.style.css;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.parser.StyleParser;

/**
 * "fixed-lines": the exact number of text lines.
 */
public class FixedLinesStyle extends AbsStyle<Integer> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<FixedLinesStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new FixedLinesStyle(name, t, StyleParser.readInt(t)), StyleSet::setTextLines);

    public FixedLinesStyle(String name, String cssValueText, Integer value) {
        setStyle(name, cssValueText, value);
    }
}
