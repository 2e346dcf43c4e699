/*
 * Declares what a danmaku pipeline offers: setting a renderer, a frame listener, mute and
 * visibility, submitting a view and list with a time and a stats object, then flushing, clearing
 * and releasing. PipelineStats is the shared record passed into submit. It holds per-type and
 * total counters, timestamps and a pool of recycled items. recycle fills the pool, swapPool hands
 * the filled pool out and installs an empty one, and reset zeroes the counters while keeping the
 * previous total.
 */
package buffer;

import app.danmaku.cache.DanmakuArrayList;
import danmaku.model.BaseDanmaku;
import danmaku.model.DanmakuConfig;
import danmaku.model.DanmakuList;
import danmaku.model.DanmakuView2;
import danmaku.model.InvokerPlayer;

public interface Pipeline {

    public void setRenderer(InvokerPlayer player);

    public void setListener(FrameListener listener);

    public void setMuted(boolean muted);

    public void clear();

    public void setVisible(boolean visible);

    public void submit(DanmakuView2 view, DanmakuList danmakuList, long time, PipelineStats stats);

    public void flush();

    public void release();

    interface FrameListener {

        public void onAdded(BaseDanmaku baseDanmaku);

        public void onRemoved(BaseDanmaku baseDanmaku);
    }


    /**
     * Mutable per-pass statistics plus a small pool of recycled items; its public fields are read
     * and written directly by callers.
     */
    public class PipelineStats {

        public boolean hasFrame;
        public boolean enabled;
        public int maxSize;
        public int minSize;
        public int type1Count;
        public int lastTotalCount;
        public int type6Count;
        public int type7Count;
        public int type5Count;
        public int type4Count;
        public int totalCount;
        public long firstTimestamp;
        public long stallTime;
        public long durationNanos;
        public long lastTimestamp;
        /**
         * Starts with a capacity hint of 4 and is replaced, not emptied, by swapPool.
         */
        private DanmakuList pool;
        public BaseDanmaku frameSink;
        // Set while the pool is being swapped so that no items are added meanwhile
        private boolean recycling;
        public DanmakuConfig scratch = new DanmakuConfig();
        public long offsetTime;
        public long baseTime;

        public PipelineStats() {
            pool = new DanmakuArrayList(4);
        }

        /**
         * Adds count to the counter selected by i and returns its new value, e.g. type4Count 2 and
         * addCount(4, 3) returns 5; only types 1, 4, 5, 6 and 7 have counters.
         */
        public int addCount(int i, int count) {
            switch (i) {
                case 1:
                    type1Count += count;
                    return type1Count;
                case 4:
                    type4Count += count;
                    return type4Count;
                case 5:
                    type5Count += count;
                    return type5Count;
                case 6:
                    type6Count += count;
                    return type6Count;
                case 7:
                    type7Count += count;
                    return type7Count;
                // Any other type, such as 2 or 3, changes nothing and reports 0.
                default:
                    return 0;
            }
        }

        public int addTotal(int count) {
            totalCount += count;
            return totalCount;
        }

        /**
         * Items passed in while a swap is in progress are dropped rather than added to either
         * pool.
         */
        public void recycle(BaseDanmaku baseDanmaku) {
            if (recycling) {
                return;
            }
            pool.add(baseDanmaku);
        }

        /**
         * Returns the pool collected so far to the caller, who now owns it, and leaves a new empty
         * pool with capacity hint 4 for later recycle calls.
         */
        public DanmakuList swapPool() {
            recycling = true;
            synchronized (this) {
                DanmakuList danmakuList = pool;
                pool = new DanmakuArrayList(4);
                recycling = false;
                return danmakuList;
            }
        }

        /**
         * Keeps the finished pass's total in lastTotalCount, e.g. totalCount 12 leaves
         * lastTotalCount 12 and totalCount 0; offsetTime, baseTime, sizes and enabled are left as
         * they are.
         */
        public void reset() {
            lastTotalCount = totalCount;
            totalCount = 0;
            type1Count = 0;
            type5Count = 0;
            type6Count = 0;
            type7Count = 0;
            type4Count = 0;
            firstTimestamp = 0;
            durationNanos = 0;
            lastTimestamp = 0;
            stallTime = 0;
            hasFrame = false;
            synchronized (this) {
                pool.clear();
            }
        }

        /**
         * Copies counters, timestamps, stall time, offset and base time from other; the pool,
         * sizes, enabled, frameSink and scratch stay this object's own, and a null argument leaves
         * everything unchanged.
         */
        public void copyFrom(PipelineStats other) {
            if (other == null) {
                return;
            }
            this.lastTotalCount = other.lastTotalCount;
            this.type1Count = other.type1Count;
            this.type6Count = other.type6Count;
            this.type5Count = other.type5Count;
            this.type4Count = other.type4Count;
            this.type7Count = other.type7Count;
            this.totalCount = other.totalCount;
            this.firstTimestamp = other.firstTimestamp;
            this.lastTimestamp = other.lastTimestamp;
            this.durationNanos = other.durationNanos;
            this.hasFrame = other.hasFrame;
            this.stallTime = other.stallTime;
            offsetTime = other.offsetTime;
            baseTime = other.baseTime;
        }

    }



}
