/*
 * Holds two drawable resource identifiers as mutable static int fields.
 */
package resids;

public final class DrawableIds {
    public static int drawableIdFirst = 0x7f0806ca;

    public static int drawableIdSecond = 0x7f0806e2;
}
