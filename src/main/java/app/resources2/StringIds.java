/*
 * Two string resource id values kept in public, non-final static fields.
 */
package app.resources2;

public final class StringIds {
    public static int stringIdOne = 0x7f110029;
    public static int stringIdTwo = 0x7f11067b;
}
