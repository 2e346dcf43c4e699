/*
 * Four layout resource id values kept in public static fields that are not final.
 */
package app.resources2;

public final class LayoutIds {
    public static int layoutIdOne = 0x7f0c024d;
    public static int layoutIdTwo = 0x7f0c024e;
    public static int layoutIdThree = 0x7f0c0250;
    public static int layoutIdFour = 0x7f0c0251;
}
