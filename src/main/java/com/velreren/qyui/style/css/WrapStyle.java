package com.velreren.qyui.style.css;

import com.facebook.yoga.YogaWrap;
import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.parser.StyleParser;

/**
 * "wrap" of a flex container.
 */
public class WrapStyle extends AbsStyle<YogaWrap> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<WrapStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new WrapStyle(name, t, StyleParser.readEnum(YogaWrap.class, t)), null);

    public WrapStyle(String name, String cssValueText, YogaWrap value) {
        setStyle(name, cssValueText, value);
    }
}
