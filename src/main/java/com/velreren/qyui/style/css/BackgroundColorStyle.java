package com.velreren.qyui.style.css;

import com.velreren.qyui.style.parser.StyleParser;

/**
 * "background-color": the background colour of a view (ARGB).
 */
public class BackgroundColorStyle extends com.velreren.qyui.style.attribute.BackgroundColorStyle {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<BackgroundColorStyle> INSTANCE = Companion;

    public BackgroundColorStyle(String name, String cssValueText, Integer value) {
        super(name, cssValueText, value);
    }
}
