/*
 * Keeps, per integer slot, one original Copyable object and queues of its copies, so a caller can
 * take a ready copy instead of building one on its own thread. saveOriginalView stores the
 * original and posts a job to a shared worker handler. The job fills a fresh queue of copies and
 * moves any non-empty current queue aside as a leftover queue. getView drains the leftover queue
 * first, then the current one, posting a refill once the current queue falls below its threshold.
 * If both are empty, getView copies the original on the caller's thread. Recycled runnables carry
 * each job's slot, object and config to the worker.
 */
package org.velreren.basecard.common.cache;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecore.utils.WorkHandler;

/**
 * This class costs CPU to reduce memory usage, it shares views between cards, and you should
 * use it to solve the problem of huge memory cost.
 *
 * This should be thread safe class, two threads are used in this class.
 *
 * 这个类主要用于缓存View，并提供多线程异步功能，以提高主线程的帧数。为了避免名词歧义，这里将所有
 * Target本身称为原始对象(original object)，将缓存池中的专用于UI thread使用的，缓存到池中的，可
 * 直接供UI thread使用的对象统称为视图(view, 实际上不是ui)。
 *
 * 流程:
 * (1) 主线程保存原始对象到原始对象缓存中。
 * (2) 工作线程从原始对象中派生VIEW，再将VIEW保存到视图缓存池中
 * (2.1) 主线程取视图时判断视图缓存池容量是否小于阈值(配置容量与容量系数相乘计算出)
 * (2.2) 如果小于阈值，则异步派生配置数量的VIEW
 */
public class ViewCache<T extends Copyable> {

    /**
     * Copies per refill when a slot has no Config; with the default load factor the refill
     * threshold is 4 × 0.75 = 3.
     */
    private static final int DEFAULT_NUM = 4;

    private static final float DEFAULT_LOAD_FACTOR = 0.75f;

    /**
     * Number of runnables created up front; more are created on demand when the idle pool is
     * empty.
     */
    private static final int OBJ_POOL_MAX_SIZE = 6;

    private static final String TAG = "ViewCache";

    /**
     * Static, so one worker serves every ViewCache instance; the first constructor that finds it
     * null creates it.
     */
    private static WorkHandler mWorkHandler;

    /**
     * Each of these arrays is indexed by uniqueNameId, so every id must lie in [0, num) or array
     * access throws.
     */
    private final Config[] mViewConfigs;

    private final Object[] mOriginalCache;

    private final ConcurrentLinkedQueue[] mViewCache;

    /**
     * Holds the previous generation of copies so they are handed out before the newer queue; each
     * refill with a non-empty current queue replaces it rather than merging into it.
     */
    private final ConcurrentLinkedQueue[] mRemainViewCache;

    /**
     * Idle runnables; a runnable leaves this queue when a job is posted and offers itself back
     * when its run finishes.
     */
    private final Queue<InnerRunnable<? extends T>> mRunnables;

    private float mLoadFactor = DEFAULT_LOAD_FACTOR;

    public ViewCache(int num) {
        this(DEFAULT_LOAD_FACTOR, num);
    }

    /**
     * factor scales a slot's pool size to its refill threshold; num fixes how many slots exist.
     */
    public ViewCache(float factor, int num) {
        mLoadFactor = factor;
        mViewConfigs = new Config[num];
        mOriginalCache = new Object[num];
        mViewCache = new ConcurrentLinkedQueue[num];
        mRemainViewCache = new ConcurrentLinkedQueue[num];
        mRunnables = new ConcurrentLinkedQueue<>();
        init();
        if (mWorkHandler == null) {
            mWorkHandler = new WorkHandler("ViewCache");
        }
    }

    /**
     * Reuses an idle runnable if one is available, otherwise creates one, then hands it the job
     * data before posting it to the worker.
     */
    private void asyncSaveView(int uniqueNameId, T originalObj, Config config) {
        InnerRunnable<T> innerRunnable = (InnerRunnable<T>) mRunnables.poll();
        if (innerRunnable == null) {
            innerRunnable = new InnerRunnable<>(this);
        }
        innerRunnable.setData(uniqueNameId, originalObj, config);
        mWorkHandler.getWorkHandler().post(innerRunnable);
    }

    /**
     * 拷贝指定的原始对象的副本。因为限定原始对象只能为Copyable，所以可以直接
     * 调用copyOf方法实现复制。
     */
    public static <T extends Copyable> T copyOf(T originalObj) {
        return originalObj == null? null : (T) originalObj.copyOf();
    }

    private void init() {
        for (int i = 0; i < OBJ_POOL_MAX_SIZE; i++) {
            mRunnables.add(new InnerRunnable<>(this));
        }
    }

    /**
     * Runs on the worker thread. A null target means refill from the stored original. Builds
     * poolSize copies (DEFAULT_NUM without a Config) into a new queue and assigns it only when
     * full, so readers see either the old queue or the complete new one.
     */
    private void saveView(int uniqueNameId, T target) {
        if (target == null) {
            target = (T) mOriginalCache[uniqueNameId];
        }
        Config config = mViewConfigs[uniqueNameId];
        long allocator;
        int viewNum = DEFAULT_NUM;
        if (config != null) {
            viewNum = config.poolSize;
        }
        if (target != null) {
            allocator = viewNum;
            ConcurrentLinkedQueue oldestQueue = mViewCache[uniqueNameId];
            // An empty old queue is not moved, so it cannot replace a leftover queue that still
            // holds copies.
            if (oldestQueue != null && !oldestQueue.isEmpty()) {
                mRemainViewCache[uniqueNameId] = oldestQueue;
            }
            ConcurrentLinkedQueue latestQueue = new ConcurrentLinkedQueue();
            for (int i = 0; i < allocator; i++) {
                latestQueue.offer(copyOf(target));
            }
            mViewCache[uniqueNameId] = latestQueue;
        }
    }

    /**
     * Example: a Config poolSize of 8 with factor 0.75 gives a threshold of 6, so a pool of 5
     * posts a refill; without a Config the threshold is 3.
     */
    private void triggerAsyncCopyOfView(int uniqueNameId, int sizeOfViewPool) {
        Config config = mViewConfigs[uniqueNameId];
        boolean reachTriggerPoint = config == null ? sizeOfViewPool < DEFAULT_NUM * mLoadFactor :
                                    sizeOfViewPool < config.poolSize * mLoadFactor;
        if (reachTriggerPoint) {
            if (config != null) {
                config.copyPending = true;
            }
            // The original passed here may be null; saveView then reads the slot again on the
            // worker and builds nothing if it is still empty.
            asyncSaveView(uniqueNameId, (T) mOriginalCache[uniqueNameId], config);
        }
    }

    /**
     * Empties every slot and the idle runnable pool; runnables already posted still run and offer
     * themselves back afterwards.
     */
    public void clear() {
        CardLog.d(TAG, "clear");
        if (mOriginalCache != null) {
            Arrays.fill(mOriginalCache, null);
        }
        if (mRemainViewCache != null) {
            Arrays.fill(mRemainViewCache, null);
        }
        if (mViewCache != null) {
            Arrays.fill(mViewCache, null);
        }
        if (mViewConfigs != null) {
            Arrays.fill(mViewConfigs, null);
        }
        mRunnables.clear();
    }

    /**
     * Leftover copies come first; only when none remain is the current queue's size checked, which
     * can post a refill before polling. Every call that finds the pool below threshold posts
     * another job. If nothing is polled, a copy of the original is made on the caller's thread.
     */
    @NonNull
    public final T getView(int uniqueNameId) {
        ConcurrentLinkedQueue remainViewCache = mRemainViewCache[uniqueNameId];
        T retObj = null;
        if (remainViewCache != null && !remainViewCache.isEmpty()) {
            retObj = (T) remainViewCache.poll();
        }
        if (retObj == null) {
            ConcurrentLinkedQueue viewCache = mViewCache[uniqueNameId];
            triggerAsyncCopyOfView(uniqueNameId, viewCache == null? 0 : viewCache.size());
            retObj = viewCache == null? null : (T) viewCache.poll();
        }

        return retObj == null? copyOf((T) mOriginalCache[uniqueNameId]) : retObj;
    }

    /**
     * poolSize>=4
     */
    public void putViewConfig(int uniqueNameId, int poolSize) {
        // Config raises sizes below 4 to 4; the new Config replaces any earlier one for the slot
        // and is used by the next refill.
        Config config = new Config(poolSize);
        mViewConfigs[uniqueNameId] = config;
    }

    /**
     * 保存T原始对象到缓存池中，并异步派生视图。<br>
     * 如果当前UniqueNameId对应的原始对象不存在或者和targetObj的时间戳不同，则替换原始对象。
     *
     *  @return 将targetObj存入缓存池中，并且返回targetObj的副本对象
     */
    public final T saveOriginalView(int uniqueNameId, T targetObj) {
        if (targetObj == null) {
            return null;
        }

        T preObj = (T) mOriginalCache[uniqueNameId];
        // Equal timestamps count as the same original, so the stored object and its queues are
        // kept; a different timestamp stores the new object and drops both queues of copies made
        // from the old one.
        if (preObj == null || preObj.getTimeStamp() != targetObj.getTimeStamp()) {
            mOriginalCache[uniqueNameId] = targetObj;
            mRemainViewCache[uniqueNameId] = null;
            mViewCache[uniqueNameId] = null;
        }

        Config config = mViewConfigs[uniqueNameId];
        // A refill is posted on every call, even when the stored original was kept, and the job
        // copies targetObj itself; without a registered Config a temporary one of DEFAULT_NUM is
        // used and not stored.
        asyncSaveView(uniqueNameId, targetObj, config == null ? new Config(DEFAULT_NUM) : config);

        return copyOf(targetObj);
    }

    /**
     * Carries one job's slot, object and config to the worker; between jobs it sits in the owning
     * cache's idle pool.
     */
    static class InnerRunnable<T extends Copyable> implements Runnable {

        private int mUniqueNameId = -1;

        private T mView;

        private Config mConfig;

        private ViewCache<T> mViewCache;

        public InnerRunnable(ViewCache<T> viewCache) {
            mViewCache = viewCache;
        }

        private void resetAttrs() {
            mUniqueNameId = -1;
            mView = null;
            mConfig = null;
        }

        @Override
        public void run() {
            // Anything saveView throws is logged, and the finally block still clears copyPending,
            // wipes the job data and returns the runnable to the pool, so a failed copy does not
            // lose the runnable.
            try {
                mViewCache.saveView(mUniqueNameId, mView);
            } catch (Throwable e) {
                CardLog.e(TAG, "exceptions : ", e);
            } finally {
                if (mConfig != null) {
                    mConfig.copyPending = false;
                }
                resetAttrs();
                mViewCache.mRunnables.offer(this);
            }
        }

        public void setData(int uniqueNameId, T view, Config config) {
            mUniqueNameId = uniqueNameId;
            mView = view;
            mConfig = config;
        }
    }

    /**
     * poolSize is fixed at construction with a floor of 4; copyPending is volatile because the
     * caller's thread sets it while the worker clears it.
     */
    private static final class Config {
        /* Cache pool size */
        final int poolSize;

        /* Copy in progress */
        volatile boolean copyPending;

        Config(int poolSize) {
            this.poolSize = poolSize < 4 ? 4 : poolSize;
        }
    }

}
