/*
 * Contract for reading and replacing the current PlayerRate.
 */
package playerdata2;

import org.teldetix.video.mode.PlayerRate;

public interface RateHolder {

    PlayerRate getRate();

    void setRate(PlayerRate rate);

}
