/*
 * Three public static int fields, non-final and so reassignable at runtime.
 */
package app.resid2;

/**
 * path : app.resid2.ResIdsB
 */
public final class ResIdsB {
    public static int resId1 = 2131167073;
    public static int resId2 = 2131167074;
    public static int resId3 = 2131167075;
}
