package com.velreren.qyui.style.attribute;

import com.velreren.qyui.style.AbsStyle;

/**
 * A "border-radius" style: the radii of the four corners in pixels (top left, top right, bottom
 * right, bottom left).
 */
public class BorderRadiusStyle extends AbsStyle<float[]> {

    private static final long serialVersionUID = 1L;

    public BorderRadiusStyle(String name, String cssValueText, float[] value) {
        setStyle(name, cssValueText, value);
    }

    /** The radius of the first (top left) corner. */
    public float getRadius() {
        return getAttribute()[0];
    }

    /** The eight radii (x, y of each corner) that a rounded rectangle takes. */
    public float[] getRadii() {
        float[] c = getAttribute();
        return new float[]{c[0], c[0], c[1], c[1], c[2], c[2], c[3], c[3]};
    }
}
