package a10;

/**
 * How an icon is coloured: one colour for all of it, or a normal and an ambient colour. A colour
 * left at DEFAULT_COLOR is not set.
 */
public class IconOptions {
    public static final int DEFAULT_COLOR = 0x00FFFFFF;

    private int color = DEFAULT_COLOR;
    private int normalColor = DEFAULT_COLOR;
    private int ambientColor = DEFAULT_COLOR;

    public IconOptions setColor(int color) {
        this.color = color;
        return this;
    }

    public int getColor() {
        return color;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public int getAmbientColor() {
        return ambientColor;
    }
}
