/*
 * Keeps one PlayerRate reference, null until setRate is called.
 */
package playerdata2;

import org.teldetix.video.mode.PlayerRate;

public class RateHolderImpl implements RateHolder {

    private PlayerRate rate;

    @Override
    public void setRate(PlayerRate rate) {
        this.rate = rate;
    }

    @Override
    public PlayerRate getRate() {
        return rate;
    }

}
