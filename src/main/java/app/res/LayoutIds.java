package app.res;

/**
 * Layout resource ids held in mutable static fields, not compile-time constants.
 */
public final class LayoutIds {
    public static int firstLayout = 2131493647;
    public static int secondLayout = 2131493701;
    public static int thirdLayout = 2131493703;
}
