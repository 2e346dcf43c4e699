// Stand-in for the native live controller's callback interface.
package com.norvabex.player.livecontroller;

/**
 * Callbacks of the live controller about live episodes.
 */
public interface IMctoLiveHandler {
    void OnEpisodeDataReady(boolean canPlay, long startPlayTime, long programStartTime, long programEndTime, String vrsVdData);

    void OnEpisodeMessage(String message);
}
