package org.velreren.android.coreplayer.pridavia;

import android.content.Context;

import org.teldetix.video.facade.QYAppInitUtil;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.pingback.PingbackManager;

/**
 * Makes sure the pingback module is set up before the player core sends its own pingbacks.
 */
public class CastController {

    private static final CastController INSTANCE = new CastController();

    private CastController() {
    }

    public static CastController getInstance() {
        return INSTANCE;
    }

    /**
     * Initialises the pingback manager with the player's global context, unless it already is
     * (or there is no context yet).
     */
    public synchronized void ensureInit() {
        Context context = PlayerGlobalStatus.playerGlobalContext;
        if (context != null && !PingbackManager.isInitialized()) {
            QYAppInitUtil.initPingbackManager(context);
        }
    }
}
