package danmaku.model;

/**
 * A drawing cache kept for one item: the drawn target of type T it holds.
 */
public interface DrawCache<T> {
    T get();

    void destroy();
}
