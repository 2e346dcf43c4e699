package com.velreren.qyui.style.attribute;

import com.velreren.qyui.style.unit.SpaceAttribute;

/**
 * A "margin" style (see {@link com.velreren.qyui.style.css.Margin}).
 */
public class MarginStyle extends com.velreren.qyui.style.item.MarginStyle {

    private static final long serialVersionUID = 1L;

    public MarginStyle(String name, String cssValueText, SpaceAttribute value) {
        super(name, cssValueText, value);
    }
}
