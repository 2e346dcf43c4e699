package com.velreren.qyui.style.css;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.parser.StyleParser;

/**
 * "text-lines": the largest number of text lines.
 */
public class TextLinesStyle extends AbsStyle<Integer> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<TextLinesStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new TextLinesStyle(name, t, StyleParser.readInt(t)), StyleSet::setTextMaxLines);

    public TextLinesStyle(String name, String cssValueText, Integer value) {
        setStyle(name, cssValueText, value);
    }
}
