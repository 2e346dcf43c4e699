/*
 * Keeps, for each unique name, one original IKaizenView plus queues of ready-made copies, so
 * callers can get a copy without copying on demand. saveOriginalKzView stores the original,
 * dropping old queues when its timestamp changes, schedules a refill and hands back an immediate
 * copy. getKzView takes a copy from the leftover queue first, then the main queue (which may
 * schedule a refill), and otherwise copies the original. Refills run through pooled InnerRunnable
 * objects that call saveKzView. A name's Config sets the refill size and a copyScheduled flag that
 * holds back further refills until the running one ends.
 */
package com.velreren.kaizen.kzview.caches;

import com.velreren.kaizen.kzview.asyncjob.AsyncExecutors;
import com.velreren.kaizen.kzview.caches.objpool.SyncObjPool;
import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.utils.KzLog;
import com.velreren.kaizen.protocol.utils.StrUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 缓存视图的拷贝。
 */
public final class KzViewCache {
    private final static String TAG = "KzViewCache";
    /**
     * Number of copies per refill when a name has no Config; Config also raises any smaller
     * configured size to this value.
     */
    private final static int DEFAULT_NUM = 4; // 默认4个
    /**
     * Capacity of the runnable pool; init fills it to exactly this many.
     */
    private final static int OBJ_POOL_MAX_SIZE = 6;

    private static final class SingletonHolder {
        private static final KzViewCache INSTANCE = new KzViewCache();
    }

    public static KzViewCache get() {
        if (mInstance == null) {
            mInstance = SingletonHolder.INSTANCE;
        }
        return mInstance;
    }

    private final HashMap<String, Config> mKzViewConfigs = new HashMap<>(32);
    private final Map<String, IKaizenView> mOriginalCache = new HashMap<>(32);
    /**
     * Main queue of copies per name, replaced wholesale by each refill.
     */
    private final ConcurrentMap<String, LinkedList<IKaizenView>> mKzViewCache = new ConcurrentHashMap<>(32);
    /**
     * Copies that were still unused when a refill replaced the main queue; getKzView drains these
     * first so they are not wasted, and a later refill overwrites the entry.
     */
    private final ConcurrentMap<String, LinkedList<IKaizenView>> mRemainKzViewCache = new ConcurrentHashMap<>(32);
    private final SyncObjPool<InnerRunnable> mRunnables = new SyncObjPool<>(OBJ_POOL_MAX_SIZE);

    private static KzViewCache mInstance;

    private KzViewCache() {
        init();
    }

    /**
     * Pre-fills the pool with empty runnables, so the first six schedules reuse objects instead of
     * allocating.
     */
    private void init() {
        int counter = 0;
        while (counter < OBJ_POOL_MAX_SIZE) {
            mRunnables.release(new InnerRunnable(this));
            counter++;
        }
    }

    /**
     * Falls back to a new runnable when the pool is empty; a pooled runnable returns itself to the
     * pool when it finishes.
     */
    private void asyncSaveKzView(String uniqueName, IKaizenView kzView) {
        InnerRunnable innerRunnable = mRunnables.acquire();

        if (innerRunnable == null) {
            innerRunnable = new InnerRunnable(this, uniqueName, kzView);
        } else {
            innerRunnable.setData(uniqueName, kzView);
        }

        AsyncExecutors.get().submit(innerRunnable);
    }

    /**
     * Returns null only when both queues yield nothing and no original is stored for the name.
     */
    public final IKaizenView getKzView(String uniqueName) {
        LinkedList<IKaizenView> remainKzViewQueue = mRemainKzViewCache.get(uniqueName);
        IKaizenView kzView = null;

        if (remainKzViewQueue != null && !remainKzViewQueue.isEmpty()) {
            kzView = remainKzViewQueue.poll();
        }

        if (kzView == null) {
            LinkedList<IKaizenView> kzViewQueue = mKzViewCache.get(uniqueName);

            if (kzViewQueue != null) {
                // The size is read before poll, so it still counts the view about to be taken;
                // with no Config and 2 views queued, the refill starts.
                triggerAsyncCopyOfKzView(uniqueName, kzViewQueue.size());
                kzView = kzViewQueue.poll();
            }
        }

        return kzView == null ? copyOf(mOriginalCache.get(uniqueName)) : kzView;
    }

    /**
     * A new Config replaces any earlier one, so its copyScheduled starts out false again.
     */
    public void putKzViewConfig(String uniqueName, int poolSize) {
        Config config = new Config(poolSize);
        mKzViewConfigs.put(uniqueName, config);
    }

    private void saveKzView(String uniqueName, IKaizenView originalView) {
        if (StrUtils.isEmpty(uniqueName)) {
            return;
        }

        // A refill scheduled with a null view copies whatever original is stored now.
        if (originalView == null) {
            originalView = mOriginalCache.get(uniqueName);
        }

        Config config = mKzViewConfigs.get(uniqueName);
        final int poolSize = config != null ? config.poolSize : DEFAULT_NUM;

        IKaizenView kzView = originalView;
        LinkedList<IKaizenView> kzViewQueue;

        if (kzView != null) {
            kzViewQueue = mKzViewCache.get(uniqueName);
            // Leftover copies are kept aside rather than dropped when the fresh queue takes over.
            if (kzViewQueue != null && !kzViewQueue.isEmpty()) { // 记录尚未使用完的kzView
                mRemainKzViewCache.put(uniqueName, kzViewQueue);
            }

            kzViewQueue = new LinkedList<>();
            for (int i = 0; i < poolSize; i++) {
                kzViewQueue.offer(copyOf(kzView));
            }

            mKzViewCache.put(uniqueName, kzViewQueue);
        }
    }

    /**
     * Thresholds: without Config, refill when fewer than 3 remain; poolSize 20 gives 20/4+1 = 6,
     * so at 6 or fewer; sizes 10 to 15 at 4 or fewer; sizes 4 to 9 at 3 or fewer. With a Config, a
     * refill already scheduled blocks another.
     */
    private void triggerAsyncCopyOfKzView(String uniqueName, int remainNum) {
        Config config = mKzViewConfigs.get(uniqueName);
        boolean start = false;

        if (config == null) {
            if (remainNum < 3) {
                start = true;
            }
        } else {
            int poolSize = config.poolSize;
            if (poolSize >= 16) {
                start = remainNum <= poolSize / 4 + 1 && !config.copyScheduled;
            } else if (poolSize >= 10) {
                start = remainNum <= 4 && !config.copyScheduled;
            } else if (poolSize >= 4) {
                start = remainNum <= 3 && !config.copyScheduled;
            }
        }

        if (start) {
            if (config != null) {
                config.copyScheduled = true;
            }

            asyncSaveKzView(uniqueName, mOriginalCache.get(uniqueName));
        }
    }

    public final IKaizenView saveOriginalKzView(String uniqueName, IKaizenView originalView) {
        if (originalView == null) {
            return null;
        }

        IKaizenView cacheKzView = mOriginalCache.get(uniqueName);
        // A matching timestamp counts as the same view, so the stored original and its queues stay
        // in place.
        if (cacheKzView == null || cacheKzView.getTimeStamp() != originalView.getTimeStamp()) {
            mOriginalCache.put(uniqueName, originalView);
            mKzViewCache.remove(uniqueName);
            mRemainKzViewCache.remove(uniqueName);
        }

        // A refill is scheduled even when the timestamp matched, and it copies the view passed in
        // here.
        asyncSaveKzView(uniqueName, originalView);

        // The caller gets a copy at once, never the stored original.
        return copyOf(originalView);
    }

    public static IKaizenView copyOf(IKaizenView kzView) {
        IKaizenView result = null;

        // 拷贝后清空layoutparams
        if (kzView != null) {
            result = kzView.copyOf();
            result.setLayoutParams(null);
        }

        return result;
    }

    private static final class Config {
        /**
         * volatile because it is set when a refill is scheduled and cleared in run(), possibly on
         * different threads.
         */
        volatile boolean copyScheduled;
        /**
         * Never below DEFAULT_NUM, because the constructor raises smaller values.
         */
        final int poolSize;

        Config(int poolSize) {
            this.poolSize = poolSize < DEFAULT_NUM ? DEFAULT_NUM : poolSize;
        }
    }

    static class InnerRunnable implements Runnable {
        private KzViewCache mKzViewCache;
        private String mUniqueName;
        private IKaizenView mKzView;

        public InnerRunnable(KzViewCache kzViewCache) {
            this(kzViewCache, null, null);
        }

        public InnerRunnable(KzViewCache kzViewCache, String uniqueName, IKaizenView kzView) {
            mUniqueName = uniqueName;
            mKzView = kzView;
            mKzViewCache = kzViewCache;
        }

        @Override
        public void run() {
            try {
                // Errors are logged rather than thrown, so the finally block still clears the flag
                // and returns the runnable to the pool.
                mKzViewCache.saveKzView(mUniqueName, mKzView);
            } catch (Throwable t) {
                KzLog.e(TAG, "exceptions : ", t);
            } finally {
                // Clearing copyScheduled here allows the next refill for this name once this one
                // has ended.
                Config config = mKzViewCache.mKzViewConfigs.get(mUniqueName);
                if (config != null) {
                    config.copyScheduled = false;
                }

                mKzViewCache.mRunnables.release(this);

                // Clears the name and view so a pooled runnable holds no view between uses.
                resetAttrs();
            }
        }

        public void setData(String uniqueName, IKaizenView originalView) {
            mUniqueName = uniqueName;
            mKzView = originalView;
        }

        private void resetAttrs() {
            mUniqueName = null;
            mKzView = null;
        }
    }
}
