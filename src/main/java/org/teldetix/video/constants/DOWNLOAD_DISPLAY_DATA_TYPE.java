package org.teldetix.video.constants;

/**
 * Which list the download panel shows.
 */
public enum DOWNLOAD_DISPLAY_DATA_TYPE {
    EPISODE,
    SURROUND,
    GUESS_LIKE,
    PLAY_SUBJECT,
    LOCAL_SUBJECT,
    DOWNLOAD_RATE,
    UNKNOWN
}
