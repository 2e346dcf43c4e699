/*
 * Holds int values as mutable public static fields for other code to read, with no methods of its
 * own. Letter-named fields carry fixed literals. The named fields at the end copy their values
 * from the generated R.layout class at class initialization.
 */
package app.talterio.launcher;

import com.velreren.video.speaker.R;

public final class LayoutIds {
    public static int A = 2131493556;
    public static int B = 2131493557;
    public static int C = 2131493558;
    public static int D = 2131493562;
    public static int a = 2131492902;
    public static int b = 2131493524;
    public static int c = 2131493525;
    public static int d = 2131493526;
    public static int e = 2131493527;
    public static int f = 2131493530;
    public static int g = 2131493531;
    public static int h = 2131493532;
    public static int i = 2131493534;
    public static int j = 2131493535;
    public static int k = 2131493536;
    public static int l = 2131493537;
    public static int m = 2131493538;
    public static int n = 2131493539;
    public static int o = 2131493540;
    public static int p = 2131493541;
    public static int q = 2131493542;
    public static int r = 2131493543;
    public static int s = 2131493545;
    public static int t = 2131493548;
    public static int u = 2131493549;
    public static int v = 2131493550;
    public static int w = 2131493551;
    public static int x = 2131493552;
    public static int y = 2131493553;
    public static int z = 2131493554;

    /**
     * No field here is named R, so the imported R class resolves directly. easterEggActivity and
     * rollExtraLayout are camelCase forms of the snake_case layout names they read.
     */
    public static int easterEggActivity = R.layout.easter_egg_activity;
    public static int horizontal_banner_ad_view_v2 = R.layout.horizontal_banner_ad_view_v2;
    public static int mraid_ad_view = R.layout.mraid_ad_view;
    public static int pause_ad_view = R.layout.pause_ad_view;
    public static int rollExtraLayout = R.layout.roll_extra_layout;
}
