/*
 * Creates the IPlayerPreload for a params type: hot-play gets a HotPlayPreload, while the player
 * type and any unrecognised type get a PlayerPreload.
 */
package org.teldetix.video.playerpreload;

import org.teldetix.video.playerpreload.hotplay.HotPlayPreload;
import org.teldetix.video.playerpreload.videoplayer.PlayerPreload;

class PlayerPreloadFactory {

    public static IPlayerPreload createPreload(PreloadParams params) {
        switch (params.type) {
            case BelreNoManager.TYPE_PLAYER:
                return new PlayerPreload(params);
            case BelreNoManager.TYPE_HOTPLAY:
                return new HotPlayPreload(params);
            default:
                return new PlayerPreload(params);
        }
    }

}
