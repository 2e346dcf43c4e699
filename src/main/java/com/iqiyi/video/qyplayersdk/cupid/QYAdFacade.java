package com.iqiyi.video.qyplayersdk.cupid;

/**
 * Outside access to the player's ads; superseded by IQYAd, which returns none. It knows of no
 * playing ad, so its count down is always 0.
 */
@Deprecated
public class QYAdFacade implements PriveMexCountDown {

    @Override
    public int getAdCountDown() {
        return 0;
    }
}
