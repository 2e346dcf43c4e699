/*
 * Calls a rate panel makes on its owner: query state, switch rate, close.
 */
package player.dolby;

import org.teldetix.video.mode.PlayerRate;

public interface RateController {
    void exitPanel();

    PlayerRate getCurrentRate();

    boolean isVipAvailable();

    boolean supportsAutoRate();

    void switchRate(int i);
}
