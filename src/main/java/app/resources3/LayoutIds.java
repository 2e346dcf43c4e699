/*
 * Holds one layout resource id in a static field that is not final.
 */
package app.resources3;

public final class LayoutIds {

    public static int layoutId = 2131755010;
}
