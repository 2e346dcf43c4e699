/*
 * Holds a single color resource id as a fixed integer value.
 */
package app.resid;

public final class ColorIds{
    public static int colorIdA = 0x7f06082a;
}
