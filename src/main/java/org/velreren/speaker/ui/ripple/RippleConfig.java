package org.velreren.speaker.ui.ripple;

/** The speaker's ripple colour for touched items (as the Material views' default, a light grey). */
public final class RippleConfig {

    /** Light grey at 20% alpha, drawn over a touched item. */
    private static final String COLOR = "#33CCCCCC";

    private RippleConfig() {
    }

    /** The ripple colour as a "#AARRGGBB" string. */
    public static String getColor() {
        return COLOR;
    }
}
