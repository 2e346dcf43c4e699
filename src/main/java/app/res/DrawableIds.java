/*
 * Static holder for two drawable resource ids, stored as mutable int fields.
 */
package app.res;

public final class DrawableIds {
    public static int primaryDrawable = 2131231120;
    public static int secondaryDrawable = 2131232747;
}
