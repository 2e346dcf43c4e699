/*
 * Callbacks for layout readiness and playback mode changes, implemented by the tip layer.
 */
package player.masklayer;

public interface NetworkTipListener {
    void onLayoutReady();

    void onPlaybackChanged(boolean isInPlaybackMode);
}
