/*
 * Copies the FitWindowsRelativeLayout styleable array and its attribute indexes from the generated
 * R class into static fields.
 */
package player2;

import com.velreren.video.speaker.R;

/** The FitWindowsRelativeLayout attributes and their indexes (bottom, left, right, top). */
public final class StyleableIds {
    public static int[] fitWindowsAttrs = R.styleable.FitWindowsRelativeLayout;
    /**
     * Each index addresses a position in fitWindowsAttrs, so it only applies to a TypedArray
     * obtained with that same array.
     */
    public static int zeroIndex = R.styleable.FitWindowsRelativeLayout_fitBottom;
    public static int oneIndex = R.styleable.FitWindowsRelativeLayout_fitLeft;
    public static int twoIndex = R.styleable.FitWindowsRelativeLayout_fitRight;
    public static int threeIndex = R.styleable.FitWindowsRelativeLayout_fitTop;

    private StyleableIds() {
    }
}
