package com.velreren.qyui.style.item;

import com.velreren.qyui.style.css.Margin;
import com.velreren.qyui.style.unit.SpaceAttribute;

/**
 * A "margin" style (see {@link Margin}).
 */
public class MarginStyle extends Margin {

    private static final long serialVersionUID = 1L;

    public MarginStyle(String name, String cssValueText, SpaceAttribute value) {
        super(name, cssValueText, value);
    }
}
