package danmaku.model;

/**
 * A drawing cache kept for one item: the drawn target of type T it holds.
 */
public interface DrawCache<T> {
    T get();

    void destroy();

    /**
     * Lets go of the drawn target (the drawers call it when an item must be drawn afresh).
     */
    default void release() {
        destroy();
    }
}
