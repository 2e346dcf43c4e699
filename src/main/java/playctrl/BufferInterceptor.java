package playctrl;

/** Intercepts the player's buffering; handed to the player controller. */
public interface BufferInterceptor {
}
