/*
 * One public static int field, non-final and so reassignable at runtime.
 */
package app.resid2;

/**
 * path : app.resid2.ResIdsG
 */
public final class ResIdsG {
    public static int resId1 = 2131820687;
}
