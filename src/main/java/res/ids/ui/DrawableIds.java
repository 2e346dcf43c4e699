/*
 * Holds seven drawable resource ids as non-final static ints, readable and writable from any
 * class.
 */
package res.ids.ui;

/**
 * 可绘制资源ID
 */
public final class DrawableIds {

    public static int playIconId = 2131231092;

    public static int pauseIconId = 2131231093;

    public static int castIconId = 2131231096;

    public static int volumeIconId = 2131231134;

    public static int backIconId = 2131231135;

    public static int closeIconId = 2131231136;

    public static int logoId = 2131232355;

}
