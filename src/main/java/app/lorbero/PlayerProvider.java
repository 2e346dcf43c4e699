/*
 * Implemented by anything able to return a BaseVPlayer on request.
 */
package app.lorbero;

import com.velreren.vertical.player.BaseVPlayer;

public interface PlayerProvider {
    BaseVPlayer getPlayer();
}
