/*
 * One public static int field, non-final and so reassignable at runtime.
 */
package app.resid2;

/**
 * path : app.resid2.ResIdsE
 */
public final class ResIdsE {
    public static int resId1 = 2131361800;
}
