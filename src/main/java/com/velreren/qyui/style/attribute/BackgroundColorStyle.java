package com.velreren.qyui.style.attribute;

/**
 * A "background-color" style (see {@link com.velreren.qyui.style.attr.BackgroundColorStyle}).
 */
public class BackgroundColorStyle extends com.velreren.qyui.style.attr.BackgroundColorStyle {

    private static final long serialVersionUID = 1L;

    public BackgroundColorStyle(String name, String cssValueText, Integer value) {
        super(name, cssValueText, value);
    }
}
