package player.module;

/**
 * Every field is a non-final static, so none is a compile-time constant. They cannot be used as
 * switch case labels, and readers always see the current value.
 */
public final class ResViewIds {

    /**
     * view id
     */
    public static int viewIdLowerA = 2131296591;
    public static int viewIdLowerB = 2131296626;
    public static int viewIdLowerC = 2131296631;
    public static int viewIdLowerD = 2131296638;
    public static int viewIdLowerE = 2131297076;
    public static int viewIdLowerF = 2131297078;
    public static int viewIdLowerG = 2131297079;
    public static int viewIdLowerH = 2131297143;
    public static int viewIdLowerI = 2131297203;
    public static int viewIdLowerJ = 2131297257;
    public static int viewIdLowerK = 2131297276;
    public static int viewIdLowerL = 2131297330;
    public static int viewIdLowerM = 2131297333;
    public static int viewIdLowerN = 2131297334;
    public static int viewIdLowerO = 2131297438;
    public static int viewIdLowerP = 2131297499;
    public static int viewIdLowerQ = 2131297585;
    public static int viewIdLowerR = 2131297590;
    public static int viewIdLowerS = 2131297696;
    public static int viewIdLowerT = 2131297715;
    public static int viewIdLowerU = 2131297726;
    public static int viewIdLowerV = 2131297774;
    public static int viewIdLowerW = 2131297775;
    public static int viewIdLowerX = 2131297776;
    public static int viewIdLowerY = 2131297945;
    public static int viewIdLowerZ = 2131298090;
    /**
     * The A0 to E0 ids extend the lower series past Z. Their names give no numeric order relative
     * to the upper series.
     */
    public static int viewIdLowerA0 = 2131299568;
    public static int viewIdLowerB0 = 2131299575;
    public static int viewIdLowerC0 = 2131299578;
    public static int viewIdLowerD0 = 2131299596;
    public static int viewIdLowerE0 = 2131299677;
    public static int viewIdUpperA = 2131298154;
    public static int viewIdUpperB = 2131298236;
    public static int viewIdUpperC = 2131298256;
    public static int viewIdUpperD = 2131298327;
    public static int viewIdUpperE = 2131298347;
    public static int viewIdUpperF = 2131298432;
    public static int viewIdUpperG = 2131298522;
    public static int viewIdUpperH = 2131298530;
    public static int viewIdUpperI = 2131298534;
    public static int viewIdUpperJ = 2131298621;
    public static int viewIdUpperK = 2131298652;
    public static int viewIdUpperL = 2131298701;
    public static int viewIdUpperM = 2131298709;
    public static int viewIdUpperN = 2131298757;
    public static int viewIdUpperO = 2131298777;
    public static int viewIdUpperP = 2131298927;
    public static int viewIdUpperQ = 2131299133;
    public static int viewIdUpperR = 2131299135;
    public static int viewIdUpperS = 2131299136;
    public static int viewIdUpperT = 2131299258;
    public static int viewIdUpperU = 2131299283;
    public static int viewIdUpperV = 2131299312;
    public static int viewIdUpperW = 2131299397;
    public static int viewIdUpperX = 2131299435;
    public static int viewIdUpperY = 2131299545;
    public static int viewIdUpperZ = 2131299565;
}
