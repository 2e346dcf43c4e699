package com.velreren.qyui.style.attribute;

import com.velreren.qyui.style.unit.SpaceAttribute;

/**
 * A "padding" style (see {@link com.velreren.qyui.style.item.PaddingStyle}).
 */
public class PaddingStyle extends com.velreren.qyui.style.item.PaddingStyle {

    private static final long serialVersionUID = 1L;

    public PaddingStyle(String name, String cssValueText, SpaceAttribute value) {
        super(name, cssValueText, value);
    }
}
