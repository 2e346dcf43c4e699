package app.danmaku.render;

/**
 * Holds the callback type that a danmaku renderer is built with. The renderers only pass it on to
 * their base class, so it declares no methods yet.
 */
public class BaseViewHolder {

    /** Receives events from a renderer. */
    public interface Callback {
    }
}
