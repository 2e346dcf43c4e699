package org.velreren.basecard.common.data;

/**
 * Gradient of a css background. Colours of 0 and values of Integer.MIN_VALUE mean "not set".
 */
public class GradientState {
    /** colour at the start of the gradient */
    public int startColor;
    /** colour at the end of the gradient */
    public int endColor;
    /** relative x of the gradient centre, 0..1 */
    public float centerX = Integer.MIN_VALUE;
    /** relative y of the gradient centre, 0..1 */
    public float centerY = Integer.MIN_VALUE;
    /**
     * direction in degrees, as for GradientDrawable: 0 left to right, 90 bottom to top, 180 right
     * to left, 270 top to bottom
     */
    public int angle = Integer.MIN_VALUE;

    /** True when both colours are set. */
    public boolean isValid() {
        return startColor != 0 && endColor != 0;
    }
}
