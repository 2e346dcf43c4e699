package danmaku.load;

import app.danmaku.cache.DanmakuArrayList;
import app.log3.DanmakuLog;
import danmaku.model.BaseDanmaku;
import danmaku.model.DanmakuIterator;
import danmaku.model.DanmakuList;

/**
 * Remembers only the first danmaku of each accepted list, and checks new lists with a linear scan
 * over those remembered.
 */
public final class DuplicateGuard {
    private DanmakuList danmakus;

    public DuplicateGuard() {
        danmakus = new DanmakuArrayList();
    }

    /**
     * Items match when their kind, start time, text and duration are all equal. The text must be
     * non-null on a, or equals throws.
     */
    private boolean isSameDanmaku(BaseDanmaku a, BaseDanmaku b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        if (a.getTextMode() != b.getTextMode()) {
            return false;
        }
        if (a.getStartTime() != b.getStartTime()) {
            return false;
        }
        if (!a.charText.equals(b.charText)) {
            return false;
        }
        if (a.getDurationValue() != b.getDurationValue()) {
            return false;
        }

        return true;
    }

    void clear() {
        danmakus.clear();
    }

    void add(DanmakuList subs) {
        // A null list or one without a first item stores nothing.
        if (subs != null && subs.first() != null) {
            danmakus.addItem(subs.first());
        }
    }

    /**
     * Returns true if the first danmaku of subs is already known; otherwise remembers it.
     */
    boolean addIfAbsent(DanmakuList subs) {
        // A null or empty list is never treated as a duplicate, and nothing is stored for it.
        if (subs != null && !subs.isEmpty()) {

            BaseDanmaku expected = subs.first();
            DanmakuIterator itr = danmakus.iterator();
            while (itr.hasNext()) {
                BaseDanmaku item = itr.next();
                if (isSameDanmaku(expected, item)) {
                    DanmakuLog.info("DuplicatedGuard", "duplicate danmaku: " + expected);
                    return true;
                }
            }
            danmakus.addItem(expected);
            return false;
        }
        return false;
    }

    public boolean isEmpty() {
        return danmakus.isEmpty();
    }
}
