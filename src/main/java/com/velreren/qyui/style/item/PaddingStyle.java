package com.velreren.qyui.style.item;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.unit.SpaceAttribute;

/**
 * A "padding" style: its four sides (see {@link SpaceAttribute}), in pixels.
 */
public class PaddingStyle extends AbsStyle<SpaceAttribute> {

    private static final long serialVersionUID = 1L;

    public PaddingStyle(String name, String cssValueText, SpaceAttribute value) {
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
