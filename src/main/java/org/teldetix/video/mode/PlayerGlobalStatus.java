package org.teldetix.video.mode;

import android.content.Context;

/**
 * Process-wide player settings set at start: the application context and server switches.
 */
public class PlayerGlobalStatus {
    /** The application context, set by the player init code. */
    public static Context playerGlobalContext;
    /** Ad control switch from the server; 1 means ads are controlled. */
    public static int adCtrl;
    /** 1 for a new user. */
    public static int isNew;
    /** 0 keeps p2p on; any other value closes it. */
    public static int close_p2p;
}
