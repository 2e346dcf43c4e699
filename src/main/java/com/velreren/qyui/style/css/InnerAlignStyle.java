package com.velreren.qyui.style.css;

import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.parser.StyleParser;
import com.velreren.qyui.style.values.Align;

/**
 * "inner-align": where the content is placed inside the view.
 */
public class InnerAlignStyle extends AlignStyle {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<InnerAlignStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new InnerAlignStyle(name, t, Align.parse(t)), StyleSet::setInnerAlign);

    public InnerAlignStyle(String name, String cssValueText, Align value) {
        super(name, cssValueText, value);
    }
}
