package media;

/**
 * A track (video or audio) of the stream that the player plays, as the player reports a change
 * of track.
 */
public class MediaTrack {
}
