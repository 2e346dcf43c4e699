package com.velreren.qyui.style.css;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.parser.StyleParser;

/**
 * "font-weight": 100 to 900 ("normal" 400, "bold" 700).
 */
public class FontWeightStyle extends AbsStyle<Integer> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<FontWeightStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new FontWeightStyle(name, t, StyleParser.readFontWeight(t)), StyleSet::setFontWeight);

    public FontWeightStyle(String name, String cssValueText, Integer value) {
        setStyle(name, cssValueText, value);
    }
}
