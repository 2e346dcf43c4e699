/*
 * Exposes two boolean flags through getters; the class never assigns them beyond their default
 * false.
 */
package player.panel;

public class PlaybackFlags {

    private boolean firstFlag;
    private boolean secondFlag;

    public boolean getFirstFlag() {
        return firstFlag;
    }

    public boolean getSecondFlag() {
        return secondFlag;
    }
}
