package com.iqiyi.videoview;

/**
 * Ad state shared by the player screen and the purchase dialogs: while enabled, closing a
 * purchase dialog also finishes its activity. The player clears it when a movie starts.
 */
public final class AdStateFlags {

    public static boolean enabled;

    private AdStateFlags() {
    }
}
