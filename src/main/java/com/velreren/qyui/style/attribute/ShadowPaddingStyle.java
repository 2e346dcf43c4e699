package com.velreren.qyui.style.attribute;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.unit.SpaceAttribute;

/**
 * A "shadow-padding" style: the room a shadow takes on each side (see {@link SpaceAttribute}).
 */
public class ShadowPaddingStyle extends AbsStyle<SpaceAttribute> {

    private static final long serialVersionUID = 1L;

    public ShadowPaddingStyle(String name, String cssValueText, SpaceAttribute value) {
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
