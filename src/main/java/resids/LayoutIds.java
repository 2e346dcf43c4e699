/*
 * Holds one layout resource identifier as a mutable static int field.
 */
package resids;

public final class LayoutIds {
    public static int layoutId = 0x7f0c0343;
}
