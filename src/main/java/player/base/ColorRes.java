package player.base;

/**
 * Number helpers that DefaultPlayerLayer exposes: a duration in seconds rounded to whole seconds.
 */
public class ColorRes {

    /** Rounds to the nearest whole number, halves up. */
    public static int toSeconds(float seconds) {
        return Math.round(seconds);
    }

    /** Rounds to the nearest whole number, halves up. */
    public static int toInt(float value) {
        return Math.round(value);
    }
}
