package com.velreren.qyui.style.css;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.parser.StyleParser;

/**
 * "shadow": the shadow of a view, "dx dy radius colour" ("0 2px 4px #33000000").
 */
public class ShadowStyle extends AbsStyle<int[]> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<ShadowStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new ShadowStyle(name, t, StyleParser.readShadow(t)), StyleSet::setBackgroundShadow);

    public ShadowStyle(String name, String cssValueText, int[] value) {
        setStyle(name, cssValueText, value);
    }

    public int getDx() {
        return getAttribute()[0];
    }

    public int getDy() {
        return getAttribute()[1];
    }

    public int getRadius() {
        return getAttribute()[2];
    }

    public int getColor() {
        return getAttribute()[3];
    }
}
