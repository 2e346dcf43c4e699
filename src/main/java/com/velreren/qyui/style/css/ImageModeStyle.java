package com.velreren.qyui.style.css;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.parser.StyleParser;

/**
 * "imgmode": how an image is scaled into its view.
 */
public class ImageModeStyle extends AbsStyle<String> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<ImageModeStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new ImageModeStyle(name, t, StyleParser.readName(t)), StyleSet::setImageScaleType);

    public ImageModeStyle(String name, String cssValueText, String value) {
        setStyle(name, cssValueText, value);
    }
}
