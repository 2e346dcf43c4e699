package danmaku.model;

/**
 * Walks the items of a DanmakuList in order.
 */
public interface DanmakuIterator {
    boolean hasNext();

    BaseDanmaku next();

    void reset();

    void remove();
}
