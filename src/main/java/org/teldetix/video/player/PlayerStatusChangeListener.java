package org.teldetix.video.player;

/**
 * Status of a play as the speaker reports it to the outside; the ordinal is the code that is sent.
 */
public interface PlayerStatusChangeListener {

    enum PlayerStatus {
        GETADDR,
        GETADDR_SUCCESS,
        ONPREPARE,
        PLAYING_PRE_ADS,
        PLAYING_MID_ADS,
        PLAYING,
        PAUSE,
        ONCOMPLETE,
        ERROR
    }
}
