package app.res;

/**
 * View resource ids held in mutable static fields, which can be reassigned at runtime.
 */
public final class ViewIds {
    public static int firstId = 2131296717;
    public static int secondId = 2131296720;
    public static int thirdId = 2131296827;
    public static int fourthId = 2131297857;
    public static int fifthId = 2131298472;
    public static int sixthId = 2131298862;
    public static int seventhId = 2131298863;
    public static int eighthId = 2131298963;
    public static int ninthId = 2131298964;
}
