package app.ui.theme;

/**
 * One text style of the theme: size in px, colour and weight.
 */
public final class TextStyle {
    private final float size;
    private final int color;
    private final boolean bold;

    public TextStyle(float size, int color, boolean bold) {
        this.size = size;
        this.color = color;
        this.bold = bold;
    }

    public float getSize() {
        return size;
    }

    public int getColor() {
        return color;
    }

    public boolean isBold() {
        return bold;
    }
}
