package playback2;

/**
 * Hook on the player core's audio track changes. The player keeps it and hands it on, but calls
 * nothing on it.
 */
public interface AudioTrackInterceptor {
}
