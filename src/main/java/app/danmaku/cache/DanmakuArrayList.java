package app.danmaku.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import danmaku.model.BaseDanmaku;
import danmaku.model.DanmakuIterator;
import danmaku.model.DanmakuList;

/**
 * The usual DanmakuList: items ordered by start time (then by sequence, then by load order, so
 * two items never count as equal), or, with the plain-list kind, kept in the order added.
 */
public class DanmakuArrayList implements DanmakuList {
    /**
     * Kept in start-time order.
     */
    public static final int KIND_BY_TIME = 0;
    /**
     * Kept in the order added.
     */
    public static final int KIND_PLAIN = 4;

    private static final Comparator<BaseDanmaku> BY_TIME = new Comparator<BaseDanmaku>() {
        @Override
        public int compare(BaseDanmaku a, BaseDanmaku b) {
            if (a == b) {
                return 0;
            }
            int c = Long.compare(a.getStartTime(), b.getStartTime());
            if (c != 0) {
                return c;
            }
            c = Integer.compare(a.getSequenceValue(), b.getSequenceValue());
            if (c != 0) {
                return c;
            }
            c = Integer.compare(a.loadCount, b.loadCount);
            if (c != 0) {
                return c;
            }
            return Integer.compare(System.identityHashCode(a), System.identityHashCode(b));
        }
    };

    public Collection<BaseDanmaku> items;
    private final int kind;
    /**
     * When set, getRange hands out views of the items instead of copies.
     */
    private boolean cacheEnabled;

    public DanmakuArrayList() {
        this(KIND_BY_TIME);
    }

    public DanmakuArrayList(int kind) {
        this.kind = kind;
        this.items = kind == KIND_PLAIN ? new ArrayList<BaseDanmaku>() : new TreeSet<BaseDanmaku>(BY_TIME);
    }

    public static DanmakuList create() {
        return new DanmakuArrayList(KIND_PLAIN);
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    /**
     * Takes over the given items (in this list's own order).
     */
    public synchronized void setItems(Collection<BaseDanmaku> items) {
        if (kind == KIND_PLAIN || items instanceof SortedSet) {
            this.items = items;
        } else {
            TreeSet<BaseDanmaku> sorted = new TreeSet<BaseDanmaku>(BY_TIME);
            sorted.addAll(items);
            this.items = sorted;
        }
    }

    /**
     * The items that start from start (included) to end (excluded).
     */
    public synchronized DanmakuList getRange(long start, long end) {
        DanmakuArrayList range = new DanmakuArrayList(kind);
        if (items instanceof TreeSet && !items.isEmpty()) {
            for (BaseDanmaku item : (TreeSet<BaseDanmaku>) items) {
                if (item.getStartTime() >= end) {
                    break;
                }
                if (item.getStartTime() >= start) {
                    range.items.add(item);
                }
            }
        } else {
            for (BaseDanmaku item : items) {
                if (item.getStartTime() >= start && item.getStartTime() < end) {
                    range.items.add(item);
                }
            }
        }
        return range;
    }

    @Override
    public synchronized boolean add(BaseDanmaku item) {
        return item != null && items.add(item);
    }

    /**
     * Adds an item unless this list holds it already.
     */
    @Override
    public synchronized boolean addItem(BaseDanmaku item) {
        if (item == null || items.contains(item)) {
            return false;
        }
        return items.add(item);
    }

    @Override
    public synchronized boolean remove(BaseDanmaku item) {
        return item != null && items.remove(item);
    }

    @Override
    public DanmakuIterator iterator() {
        return new ItemIterator();
    }

    @Override
    public synchronized int size() {
        return items.size();
    }

    @Override
    public synchronized boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public synchronized void clear() {
        items.clear();
    }

    @Override
    public synchronized BaseDanmaku first() {
        if (items.isEmpty()) {
            return null;
        }
        if (items instanceof TreeSet) {
            return ((TreeSet<BaseDanmaku>) items).first();
        }
        return ((List<BaseDanmaku>) items).get(0);
    }

    @Override
    public synchronized BaseDanmaku last() {
        if (items.isEmpty()) {
            return null;
        }
        if (items instanceof TreeSet) {
            return ((TreeSet<BaseDanmaku>) items).last();
        }
        List<BaseDanmaku> list = (List<BaseDanmaku>) items;
        return list.get(list.size() - 1);
    }

    @Override
    public synchronized boolean contains(BaseDanmaku item) {
        return items.contains(item);
    }

    private class ItemIterator implements DanmakuIterator {
        private Iterator<BaseDanmaku> it = items.iterator();

        @Override
        public boolean hasNext() {
            return it.hasNext();
        }

        @Override
        public BaseDanmaku next() {
            return it.next();
        }

        @Override
        public void reset() {
            it = items.iterator();
        }

        @Override
        public void remove() {
            it.remove();
        }
    }
}
