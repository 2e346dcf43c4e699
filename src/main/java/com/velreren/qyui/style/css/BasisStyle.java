package com.velreren.qyui.style.css;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.parser.StyleParser;
import com.velreren.qyui.style.unit.StyleSize;

/**
 * "basis": the flex basis of a flex item.
 */
public class BasisStyle extends AbsStyle<StyleSize> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<BasisStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new BasisStyle(name, t, StyleParser.readSize(t)), null);

    public BasisStyle(String name, String cssValueText, StyleSize value) {
        setStyle(name, cssValueText, value);
    }
}
