package danmaku.model;

/**
 * An ordered collection of items (ordered by start time in DanmakuArrayList).
 */
public interface DanmakuList {
    boolean add(BaseDanmaku item);

    boolean addItem(BaseDanmaku item);

    boolean remove(BaseDanmaku item);

    DanmakuIterator iterator();

    int size();

    boolean isEmpty();

    void clear();

    BaseDanmaku first();

    BaseDanmaku last();

    boolean contains(BaseDanmaku item);
}
