/*
 * Holds layout resource ids as public, non-final static ints. The lettered fields are fixed
 * numeric literals, while tipItem is read from the generated R class when this class initializes.
 */
package app.resources4;

import com.velreren.video.speaker.R;

public final class LayoutIds {
    public static int layoutIdA = 2131493670;
    public static int layoutIdB = 2131493672;
    public static int layoutIdC = 2131493673;
    public static int layoutIdD = 2131493674;
    public static int layoutIdE = 2131493676;
    public static int layoutIdF = 2131493677;
    public static int layoutIdG = 2131493682;
    public static int layoutIdH = 2131493684;
    public static int layoutIdI = 2131493685;
    public static int layoutIdJ = 2131493687;
    public static int layoutIdK = 2131493688;
    public static int layoutIdL = 2131493691;
    public static int layoutIdM = 2131493692;

    /**
     * Taken from R, so this value follows the id generated for the current build.
     */
    public static int tipItem = R.layout.tip_item;
}
