package com.velreren.qyui.style.css;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.parser.StyleParser;

/**
 * "order" of a flex item.
 */
public class OrderStyle extends AbsStyle<Integer> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<OrderStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new OrderStyle(name, t, StyleParser.readInt(t)), null);

    public OrderStyle(String name, String cssValueText, Integer value) {
        setStyle(name, cssValueText, value);
    }
}
