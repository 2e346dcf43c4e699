/*
 * Translates raw state codes into the ordinal of PlayerStatusChangeListener.PlayerStatus, so local
 * and DLNA-pushed playback report status on one scale. convertPlayerStatus takes the local video
 * view's state type, and convertDlanStatus takes the DLNA play center's video state. Both return
 * -1 for any code they don't list. An ordinal is never negative, so -1 can't be mistaken for a
 * real status.
 */
package com.velreren.video.pad.service.utils;

import org.teldetix.video.player.PlayerStatusChangeListener;

public class QYPlayerStatusUtils {

    /**
     * Several local codes collapse into one status: -1 is error, 1–2 getting the address, 3–4
     * address obtained, 5 preparing, 6, 8 and 10 playing, 7 paused, and 11–14 and 20 complete. For
     * example, 8 gives PLAYING's ordinal.
     */
    public static int convertPlayerStatus(int statusType) {
        PlayerStatusChangeListener.PlayerStatus playerStatus;
        switch (statusType) {
            case -1:
                playerStatus = PlayerStatusChangeListener.PlayerStatus.ERROR;
                break;
            case 1:
            case 2:
                playerStatus = PlayerStatusChangeListener.PlayerStatus.GETADDR;
                break;
            case 3:
            case 4:
                playerStatus = PlayerStatusChangeListener.PlayerStatus.GETADDR_SUCCESS;
                break;
            case 5:
                playerStatus = PlayerStatusChangeListener.PlayerStatus.ONPREPARE;
                break;
            case 6:
            case 8:
            case 10:
                playerStatus = PlayerStatusChangeListener.PlayerStatus.PLAYING;
                break;
            case 7:
                playerStatus = PlayerStatusChangeListener.PlayerStatus.PAUSE;
                break;
            case 11:
            case 12:
            case 13:
            case 14:
            case 20:
                playerStatus = PlayerStatusChangeListener.PlayerStatus.ONCOMPLETE;
                break;
            default:
                return -1;
        }
        // Returning the ordinal ties callers to the enum's declaration order, so reordering
        // PlayerStatus changes every reported value.
        return playerStatus.ordinal();
    }

    /**
     * DLNA codes use a different numbering: 0 is getting the address, 1 and 5 playing, 2 paused,
     * 3, 4 and 6 complete, and 100 error. No DLNA code maps to GETADDR_SUCCESS or ONPREPARE.
     */
    public static int convertDlanStatus(int statusType) {
        PlayerStatusChangeListener.PlayerStatus playerStatus;
        switch (statusType) {
            case 0:
                playerStatus = PlayerStatusChangeListener.PlayerStatus.GETADDR;
                break;
            case 1:
            case 5:
                playerStatus = PlayerStatusChangeListener.PlayerStatus.PLAYING;
                break;
            case 2:
                playerStatus = PlayerStatusChangeListener.PlayerStatus.PAUSE;
                break;
            case 3:
            case 4:
            case 6:
                playerStatus = PlayerStatusChangeListener.PlayerStatus.ONCOMPLETE;
                break;
            case 100:
                playerStatus = PlayerStatusChangeListener.PlayerStatus.ERROR;
                break;
            default:
                return -1;
        }
        return playerStatus.ordinal();
    }
}
