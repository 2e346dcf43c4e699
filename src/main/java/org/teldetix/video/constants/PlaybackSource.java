package org.teldetix.video.constants;

/**
 * Where a play was started: from the download screen of the client or elsewhere.
 */
public enum PlaybackSource {
    CLIENT_IN_DOWNLOAD_UI,
    CLIENT_IN_NO_DOWNLOAD_UI
}
