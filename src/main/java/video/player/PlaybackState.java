/*
 * Declares an empty playback state class with no fields or methods.
 */
package video.player;

public class PlaybackState {
}
