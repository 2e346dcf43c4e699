package app.style2;

/**
 * Base of the theme and component style sheets; holds the colour helper they share.
 */
public class BaseStyleSheet {

    /** Returns color with its alpha channel replaced by alpha (0..1), rounded to the nearest step. */
    public static int withAlpha(int color, float alpha) {
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255f);
        return (color & 0x00FFFFFF) | (a << 24);
    }
}
