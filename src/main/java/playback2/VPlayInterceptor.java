package playback2;

/**
 * Hook on the play-address (v_play) requests of the player core. The player keeps it and hands it
 * on, but calls nothing on it.
 */
public interface VPlayInterceptor {
}
