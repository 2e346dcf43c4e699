package playback2;

/**
 * Hook of the content-buy flow on the play-address requests. The player keeps it and hands it on,
 * but calls nothing on it.
 */
public interface VPlayInterceptorBase {
}
