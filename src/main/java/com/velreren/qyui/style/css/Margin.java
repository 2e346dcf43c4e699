package com.velreren.qyui.style.css;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.unit.SpaceAttribute;

/**
 * A "margin" style: its four sides (see {@link SpaceAttribute}), in pixels.
 */
public class Margin extends AbsStyle<SpaceAttribute> {

    private static final long serialVersionUID = 1L;

    public Margin(String name, String cssValueText, SpaceAttribute value) {
        setStyle(name, cssValueText, value);
    }

    public int getLeft() {
        return getAttribute().getLeft();
    }

    public int getTop() {
        return getAttribute().getTop();
    }

    public int getRight() {
        return getAttribute().getRight();
    }

    public int getBottom() {
        return getAttribute().getBottom();
    }
}
