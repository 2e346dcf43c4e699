package org.velreren.speaker.base;

/** View ids used in the application. */
public final class ViewIds {
    /**
     * Declaration order does not follow the numbering: viewId27 to viewId30 come first. Each field
     * is independent, and all are public static non-final ints that any caller can reassign.
     */
    public static int viewId27 = 2131299412;
    public static int viewId28 = 2131299453;
    public static int viewId29 = 2131299465;
    public static int viewId30 = 2131299698;
    public static int viewId1 = 2131296395;
    public static int viewId2 = 2131296590;
    public static int viewId3 = 2131296626;
    public static int viewId4 = 2131296838;
    public static int viewId5 = 2131297014;
    public static int viewId6 = 2131297015;
    public static int viewId7 = 2131297016;
    public static int viewId8 = 2131297078;
    public static int viewId9 = 2131297213;
    public static int viewId10 = 2131297476;
    public static int viewId11 = 2131297478;
    public static int viewId12 = 2131297479;
    public static int viewId13 = 2131297787;
    public static int viewId14 = 2131298006;
    public static int viewId15 = 2131298185;
    public static int viewId16 = 2131298195;
    public static int viewId17 = 2131298196;
    public static int viewId18 = 2131298525;
    public static int viewId19 = 2131298757;
    public static int viewId20 = 2131299069;
    public static int viewId21 = 2131299201;
    public static int viewId22 = 2131299222;
    public static int viewId23 = 2131299229;
    public static int viewId24 = 2131299237;
    public static int viewId25 = 2131299316;
    public static int viewId26 = 2131299334;
}
