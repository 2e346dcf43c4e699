/*
 * Holds layout resource ids for other code to look up. The lettered fields carry fixed integer
 * values. The named fields at the end are read from the generated R class, so they take whatever
 * values that class holds.
 */
package app.resid;

import com.velreren.video.speaker.R;

public final class LayoutIds{
    public static int layoutIdA = 0x7f0c002e;
    public static int layoutIdB = 0x7f0c02dc;
    public static int layoutIdC = 0x7f0c02de;
    public static int layoutIdD = 0x7f0c02e0;
    public static int layoutIdE = 0x7f0c02e1;
    public static int layoutIdF = 0x7f0c02e2;
    public static int layoutIdG = 0x7f0c02e3;
    public static int layoutIdH = 0x7f0c02e4;
    public static int layoutIdI = 0x7f0c02e5;
    public static int layoutIdJ = 0x7f0c02e6;
    public static int layoutIdK = 0x7f0c02e7;
    public static int layoutIdL = 0x7f0c02e9;
    public static int layoutIdM = 0x7f0c02ea;
    public static int layoutIdN = 0x7f0c02eb;
    public static int layoutIdO = 0x7f0c02ef;

    /**
     * Named ids from R for the double-choice guide, hot splash, choice and splash transition
     * dialog layouts.
     */
    public static int double_choice_guide = R.layout.double_choice_guide;
    public static int hotSplashLayout = R.layout.hot_splash_layout;
    public static int layout_sp_choice_c = R.layout.layout_sp_choice_c;
    public static int splash_ad_transition_dialog = R.layout.splash_ad_transition_dialog;
}
