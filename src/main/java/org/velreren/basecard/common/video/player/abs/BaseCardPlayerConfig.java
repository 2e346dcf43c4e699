/*
 * Stores the two ICardPlayerConfig flags in plain fields, with no checks or synchronization.
 */
package org.velreren.basecard.common.video.player.abs;

public class BaseCardPlayerConfig implements ICardPlayerConfig {
    /**
     * Starts true, so auto play is allowed until setCanAutoPlay(false) is called.
     */
    private boolean mCanCheckAutoPlay = true;
    /**
     * Starts false as a default Java boolean.
     */
    private boolean mSequentPlay;

    @Override
    public boolean canAutoPlay() {
        return mCanCheckAutoPlay;
    }

    @Override
    public boolean sequentPlay() {
        return mSequentPlay;
    }

    @Override
    public void setCanAutoPlay(boolean canCheckAutoPlay) {
        this.mCanCheckAutoPlay = canCheckAutoPlay;
    }

    @Override
    public void setSequentPlay(boolean sequentPlay) {
        this.mSequentPlay = sequentPlay;
    }
}
