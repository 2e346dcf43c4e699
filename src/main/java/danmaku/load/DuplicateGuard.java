package danmaku.load;

import app.danmaku.cache.DanmakuArrayList;
import app.log3.DanmakuLog;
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
     * Items match when m0, q0, z and l0().f() are all equal. z must be non-null on a, or equals
     * throws.
     */
    private boolean isSameDanmaku(yo.d_2 a, yo.d_2 b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        if (a.m0() != b.m0()) {
            return false;
        }
        if (a.q0() != b.q0()) {
            return false;
        }
        if (!a.z.equals(b.z)) {
            return false;
        }
        if (a.l0().f() != b.l0().f()) {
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

            yo.d_2 expected = subs.first();
            DanmakuIterator itr = danmakus.iterator();
            while (itr.hasNext()) {
                yo.d_2 item = itr.next();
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
