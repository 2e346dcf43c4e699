package com.velreren.qyui.style.css;

import com.facebook.yoga.YogaJustify;
import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.parser.StyleParser;

/**
 * "justify-content" of a flex container.
 */
public class JustifyContentStyle extends AbsStyle<YogaJustify> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<JustifyContentStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new JustifyContentStyle(name, t, StyleParser.readEnum(YogaJustify.class, t)), null);

    public JustifyContentStyle(String name, String cssValueText, YogaJustify value) {
        setStyle(name, cssValueText, value);
    }
}
