package com.velreren.qyui.style.attr;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.parser.StyleParser;

/**
 * A "background-color" style: the ARGB colour.
 */
public class BackgroundColorStyle extends AbsStyle<Integer> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<com.velreren.qyui.style.css.BackgroundColorStyle> Companion =
            new StyleParser.Companion<>((set, name, t) -> new com.velreren.qyui.style.css.BackgroundColorStyle(
                    name, t, StyleParser.readColor(t)), StyleSet::setBackgroundColor);

    public BackgroundColorStyle(String name, String cssValueText, Integer value) {
        setStyle(name, cssValueText, value);
    }

    public String getCssName() {
        return getName();
    }
}
