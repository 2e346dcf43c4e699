package org.teldetix.video.tools;

/**
 * Supplies the current gesture parameters of the player (three values, as the gesture detector
 * reads them: [0] screen width, [1] move threshold, [2] screen height), asked again when the window
 * size may have changed.
 */
public interface IGestureDetectorParamsFetcher {
    int[] fetchGestureDetectorParams();
}
