/*
 * Six public static int fields. They are non-final, so other code can reassign them and readers
 * see the current value.
 */
package app.resid2;

/**
 * path : app.resid2.ResIdsD
 */
public final class ResIdsD {
    public static int resId1 = 2131299160;
    public static int resId2 = 2131299161;
    public static int resId3 = 2131299162;
    public static int resId4 = 2131299163;
    public static int resId5 = 2131299164;
    public static int resId6 = 2131299551;
}
