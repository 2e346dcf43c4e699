/*
 * Ten view id values kept in public static fields; because the fields are not final, any code can
 * reassign them while the app runs.
 */
package app.resources2;

public final class ViewIds {
    public static int viewIdOne = 0x7f09037c;
    public static int viewIdTwo = 0x7f09037d;
    public static int viewIdThree = 0x7f09037e;
    public static int viewIdFour = 0x7f09037f;
    public static int viewIdFive = 0x7f090381;
    public static int viewIdSix = 0x7f090382;
    public static int viewIdSeven = 0x7f090843;
    public static int viewIdEight = 0x7f09084b;
    public static int viewIdNine = 0x7f090857;
    public static int viewIdTen = 0x7f09085b;
}
