package org.teldetix.video.playlogic;

/**
 * Result of a request for the data of the player's pages: the answer text and the part it is for,
 * or a network failure.
 */
public interface CallbackForRequestReflaction {
    void afterGetAlbum(String result, int responseCode);

    void onNetWorkException();
}
