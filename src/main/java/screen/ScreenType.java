package screen;

/** The window's width class: compact below 600 dp, medium below 840 dp, else expanded. */
public enum ScreenType {
    UNKNOWN,
    COMPACT,
    MEDIUM,
    EXPANDED;

    public static ScreenType ofWidthDp(int widthDp) {
        if (widthDp <= 0) {
            return UNKNOWN;
        }
        if (widthDp < 600) {
            return COMPACT;
        }
        return widthDp < 840 ? MEDIUM : EXPANDED;
    }
}
