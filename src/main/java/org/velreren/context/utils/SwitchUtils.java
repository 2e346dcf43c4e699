package org.velreren.context.utils;

/**
 * Card list behaviour switches.
 */
public class SwitchUtils {

    private SwitchUtils() {
    }

    /** An empty new card list clears the list shown, rather than keeping the old cards. */
    public static boolean isCardListResetEnabled() {
        return true;
    }
}
