/*
 * Seventeen public static int fields with fixed starting values. None is final, so they are not
 * inlined as compile-time constants, and any code can reassign them and change what later readers
 * see.
 */
package app.resid2;

/**
 * path : app.resid2.ResIdsC
 */
public final class ResIdsC {
    public static int resId1 = 2131230987;
    public static int resId2 = 2131230988;
    public static int resId3 = 2131230989;
    public static int resId4 = 2131231098;
    public static int resId5 = 2131231099;
    public static int resId6 = 2131231100;
    public static int resId7 = 2131231104;
    public static int resId8 = 2131231132;
    public static int resId9 = 2131231133;
    public static int resId10 = 2131232019;
    public static int resId11 = 2131232020;
    public static int resId12 = 2131232393;
    public static int resId13 = 2131232395;
    public static int resId14 = 2131232396;
    public static int resId15 = 2131232398;
    public static int resId16 = 2131232399;
    public static int resId17 = 2131232400;
}
