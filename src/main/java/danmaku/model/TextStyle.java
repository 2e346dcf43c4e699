/*
 * Holds the colours used to paint danmaku text: fill, stroke and shadow, plus an optional gradient
 * with its orientation. Every constructor first sets strokeColor to 0, strokeWidth to 2.0 and
 * orientation to VERTICAL, then overwrites them from its arguments. Only the five-argument form
 * sets the gradient and the orientation. hasStroke and hasGradient report which extra effects
 * apply.
 */
package danmaku.model;

public class TextStyle {
    private int[] gradientColors;
    private Orientation orientation;
    private int shadowColor;
    private int strokeColor;

    public enum Orientation {
        VERTICAL,
        HORIZONTAL
    }

    private int textColor;
    private float strokeWidth;

    public TextStyle(int textColor, int strokeColor) {
        this.strokeColor = 0;
        this.strokeWidth = 2.0f;
        this.orientation = Orientation.VERTICAL;
        this.textColor = textColor;
        this.strokeColor = strokeColor;
    }

    public int[] getGradientColors() {
        return gradientColors;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * strokeWidth is set only in the constructors, always to 2.0f, so in practice this depends on
     * strokeColor; a strokeColor of 0 gives false.
     */
    public boolean hasStroke() {
        return (strokeColor != 0) && (strokeWidth != 0.0f);
    }

    /**
     * True for any non-null array, including an empty one.
     */
    public boolean hasGradient() {
        return gradientColors != null;
    }

    /**
     * Only the text and stroke colours appear, in lower-case hex; 0xFFFFFFFF prints as ffffffff.
     */
    @Override
    public String toString() {
        return "TextStyle{mTextColor=" + Integer.toHexString(this.textColor)
                + ", mStrokeColor=" + Integer.toHexString(this.strokeColor) + "}";
    }

    public TextStyle(int shadowColor, int textColor, int strokeColor) {
        this.strokeColor = 0;
        this.strokeWidth = 2.0f;
        this.orientation = Orientation.VERTICAL;
        this.shadowColor = shadowColor;
        this.textColor = textColor;
        this.strokeColor = strokeColor;
    }

    /**
     * A null textColors leaves hasGradient false; the orientation argument replaces the VERTICAL
     * default as given, null included.
     */
    public TextStyle(int shadowColor, int textColor, int strokeColor, int[] textColors, Orientation orientation) {
        this.strokeColor = 0;
        this.strokeWidth = 2.0f;
        this.orientation = Orientation.VERTICAL;
        this.shadowColor = shadowColor;
        this.textColor = textColor;
        this.strokeColor = strokeColor;
        this.gradientColors = textColors;
        this.orientation = orientation;
    }
}
