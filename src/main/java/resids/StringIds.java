/*
 * Holds one string resource identifier as a mutable static int field.
 */
package resids;

public final class StringIds {
    public static int stringId = 0x7f090d6c;
}
