package org.teldetix.video.constants;

/**
 * Constants of the player panels.
 */
public final class PlayerPanelConstants {
    private PlayerPanelConstants() {
    }

    /** Whether and how the download button of the panel works for the video. */
    public enum PLAY_DWONLOAD_STATS {
        DOWNLOAD_VALID_EPISODE,
        DOWNLOAD_VALID_SINGLE_EPISODE,
        DOWNLOAD_NO_NEED_SINGLE_EPISODE,
        DOWNLOAD_INVALID,
        DOWNLOAD_INVALID_COPYRIGHT,
        DOWNLOAD_NO_DISPLAY_LIVE
    }
}
