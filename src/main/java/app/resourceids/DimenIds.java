package app.resourceids;

/**
 * Static but not final, so code can reassign this value while the app runs.
 */
public final class DimenIds {

    public static int dp2px_height_492 = 2131166906;
}
