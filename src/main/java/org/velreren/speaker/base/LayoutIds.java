package org.velreren.speaker.base;

/** Layout ids used in the application. */
public final class LayoutIds {
    /**
     * Public static and not final, so any caller can reassign these ids. Numbers follow
     * declaration order here.
     */
    public static int layoutId1 = 2131492929;
    public static int layoutId2 = 2131492931;
    public static int layoutId3 = 2131492932;
    public static int layoutId4 = 2131492936;
    public static int layoutId5 = 2131492963;
    public static int layoutId6 = 2131492975;
    public static int layoutId7 = 2131492983;
    public static int layoutId8 = 2131492985;
    public static int layoutId9 = 2131493110;
    public static int layoutId10 = 2131493134;
    public static int layoutId11 = 2131493136;
    public static int layoutId12 = 2131493137;
    public static int layoutId13 = 2131493248;
    public static int layoutId14 = 2131493261;
    public static int layoutId15 = 2131493595;
    public static int layoutId16 = 2131493645;
}
