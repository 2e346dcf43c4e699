package z00;

/**
 * How an animation view scales its animation into its bounds.
 */
public enum ScaleMode {
    NONE, FIT_XY, CENTER_CROP, CENTER_INSIDE
}
