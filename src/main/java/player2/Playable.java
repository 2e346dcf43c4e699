/*
 * Declares a single query for whether something is currently playing.
 */
package player2;

public interface Playable {
    boolean isPlaying();
}
