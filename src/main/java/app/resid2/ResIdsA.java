/*
 * Holds twelve public static int fields. None is final, so they are not compile-time constants;
 * readers get whatever value was last assigned.
 */
package app.resid2;

/**
 * path : app.resid2.ResIdsA
 */
public final class ResIdsA {
    public static int resId1 = 2131099825;
    public static int resId2 = 2131099828;
    public static int resId3 = 2131099913;
    public static int resId4 = 2131099914;
    public static int resId5 = 2131099915;
    public static int resId6 = 2131099916;
    public static int resId7 = 2131100060;
    public static int resId8 = 2131100061;
    public static int resId9 = 2131100062;
    public static int resId10 = 2131100078;
    public static int resId11 = 2131100079;
    public static int resId12 = 2131101740;
}
