/*
 * Two public static int fields, non-final and so reassignable at runtime.
 */
package app.resid2;

/**
 * path : app.resid2.ResIdsF
 */
public final class ResIdsF {
    public static int resId1 = 2131493635;
    public static int resId2 = 2131493636;
}
