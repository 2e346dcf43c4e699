package app.ui.sizing;

/**
 * The value of a gradient style (background or text gradient): the colours and their direction.
 */
public class ShapeParams {
    public int startColor;
    public int endColor;
    /** 0 left to right, 1 top to bottom. */
    public int orientation;
}
