/*
 * Loads versioned data by name from three sources in turn (memory, cache file and network), chosen
 * by bit flags in the request: 1 memory, 2 file, 4 network. Subclasses supply storage, file names,
 * URLs, parsing and version comparison. This class orders the lookups, skips the network when
 * local data meets the target version, and writes network results back to memory and file. Network
 * requests for one URL share a NetworkRequestRecord in a static pool, so callers arriving while a
 * request is in flight only queue their callback and are all answered together.
 */
package org.velreren.basecard.v3.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.common.http.HttpCallback;
import org.velreren.basecard.common.http.CardHttpRequest;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CardTextUtils;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.data.Versionable;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.net.cache.CacheUtils;
import org.velreren.net.convert.IResponseConvert;

/**
 * 数据加载器的抽象类
 */
public abstract class AbsDataLoader<V extends Serializable, D extends Versionable<V>> {
    private static final String TAG = "AbsDataLoader";
    /**
     * Shared by every loader subclass and keyed by URL; a record is created on first use and
     * reused for later requests to the same URL.
     */
    static ConcurrentHashMap<String, NetworkRequestRecord> sAllRequestPool = new ConcurrentHashMap<>(10);
    /**
     * Bound to the main looper so that notifyCallback can move callbacks onto the UI thread.
     */
    static Handler sUIHandler = new Handler(Looper.getMainLooper());

    /**
     * 缓存存在，且没有过期
     */
    protected static boolean cacheUnderExpiredTime(String url) {
        // True only for a non-empty URL whose cache expire time is positive.
        return !CardTextUtils.isNullOrEmpty(url) && CacheUtils.getExpireTime(url) > 0;
    }

    protected static boolean loadModeCheck(int loadFromFlag, int mode) {
        // True when every bit of mode is set in the flag: with flag 5, modes 1 and 4 pass and mode
        // 2 fails.
        return (loadFromFlag & mode) == mode;
    }

    // ========================================= memory cache logic ================================================//

    /**
     * 缓存数据到内存
     */
    protected abstract boolean cacheInMemory(Context c, String name, V version, String url, D data);

    /**
     * name合法性检测
     */
    protected boolean checkName(ILoadRequest<V, D> request) {
        // An empty name fails the request: versionSense requests fail silently, and others get a
        // failure callback.
        if (!TextUtils.isEmpty(request.getName())) {
            return true;
        }
        if (!request.versionSense()) {
            notifyCallback(request.getCallback(), null, false);
        }
        return false;
    }

    /**
     * 版本比较
     */
    protected abstract int compareVersion(D existed, V targetVersion);

    /**
     * Runs on a job thread through JobManagerUtils. Memory is tried first (flag 1). On a miss, an
     * unexpired cached URL triggers a server load; otherwise the file is tried (flag 2). Local
     * data is delivered unless the request is versionSense and the data is older than the target.
     * The network (flag 4) is used only when the target is not met.
     */
    protected Runnable createAsyncLoadTask(final Context c, final ILoadRequest<V, D> request) {
        return new Runnable() {
            @Override
            public void run() {
                String name = request.getName();
                V version = request.getTargetVersion();

                int mode = request.loadFromFlag();
                D data = null;
                // 内存中加载
                if (loadModeCheck(mode, 1)) {
                    data = obtainFromMemory(c, name);
                }

                // 缓存文件中加载
                if (data == null) {
                    String cachedUrl = getNetCachedUrl(name);
                    if (cacheUnderExpiredTime(cachedUrl)) {
                        // data stays null after this branch, so when flag 4 is set a load for
                        // request.getUrl() follows below; identical URLs join the same pool
                        // record.
                        loadFromServer(c, name, version, cachedUrl, request.getCallback(), getNetRequestMode());
                    } else if (loadModeCheck(mode, 2)) {
                        data = loadFromFileAndCacheInMemory(c, name, version);
                    }
                }

                // 检测data是否满足条件
                boolean satisfyTarget = false;
                if (data != null) {
                    // compareVersion returns a negative number when the data is older than the
                    // target; zero or more counts as satisfied.
                    satisfyTarget = compareVersion(data, request.getTargetVersion()) >= 0;
                    // versionSense的请求只在数据满足目标版本时返回
                    if (!request.versionSense() || (request.versionSense() && satisfyTarget)) {
                        // A request that is not versionSense can be answered here with older local
                        // data and again later when the network result arrives.
                        notifyCallback(request.getCallback(), data, true);
                    }
                }
                // 网络获取
                if (!satisfyTarget && loadModeCheck(mode, 4)) {
                    loadFromServer(c, name, version, request.getUrl(), request.getCallback(), getNetRequestMode());
                }
            }
        };
    }

    protected abstract Class<D> getClassType();

    protected abstract String getFileName(String name, V version);

    protected abstract String getNetCachedUrl(String name);

    /**
     * Subclasses may override this; the value is passed unchanged to the HTTP client as the
     * request mode.
     */
    protected int getNetRequestMode() {
        return 17;
    }

    /**
     * 返回对应json的convert
     */
    protected abstract IResponseConvert<D> getParser();

    /**
     * 异步加载
     */
    public void loadAsync(final Context c, final ILoadRequest<V, D> request) {
        // A null context, a null request or an empty name skips the job; a non-null request is
        // then answered with failure here.
        if (c != null && request != null && checkName(request)) {
            JobManagerUtils.postRunnable(createAsyncLoadTask(c, request), TAG);
        } else {
            if (request != null) {
                notifyCallback(request.getCallback(), null, false);
            }
        }
    }

    // ========================================= file cache logic ================================================//

    protected abstract D loadFromFile(Context c, String name, V version);

    /**
     * Exceptions from the subclass's file read or memory store are logged and swallowed. A failed
     * read returns null, while a failed memory store still returns the file data.
     */
    protected D loadFromFileAndCacheInMemory(Context c, String name, V version) {
        D data = null;
        try {
            data = loadFromFile(c, name, version);
        } catch (Exception e) {
            CardLog.e(TAG, e);
        }
        if (data != null) {
            try {
                cacheInMemory(c, name, version, null, data);
            } catch (Exception e) {
                CardLog.e(TAG, e);
            }
        }
        return data;
    }

    /**
     * 从服务器重新拉取
     */
    protected void loadFromServer(final Context c, final String name, final V version,
                                  String url, final ILoadRequest.ILoadRequestCallback<D> callback, int reqMode) {
        // An empty URL falls back to the cached URL for the name; if that is also empty, the
        // callback gets failure and nothing is sent.
        if (CardTextUtils.isNullOrEmpty(url)) {
            url = getNetCachedUrl(name);
            if (TextUtils.isEmpty(url)) {
                notifyCallback(callback, null, false);
                return;
            }
        }

        final String final_url = url;
        NetworkRequestRecord<V, D> temp = sAllRequestPool.get(url);
        if (temp == null) {
            temp = new NetworkRequestRecord<>(url);
            sAllRequestPool.put(url, temp);
        }

        final NetworkRequestRecord<V, D> finalTemp = temp;
        // State changes happen under the record's lock, the same lock onRequestResponse takes. A
        // new callback is therefore either queued before the result is delivered or sees the
        // finished state.
        synchronized (finalTemp) {
            int state = finalTemp.getState();
            // Finished record, no callback: a succeeded record is left as is without a new
            // request, and a failed one is requested again. Finished record with a callback: the
            // record is reset, the callback queued and the URL requested again.
            if (state == 1) {
                // 当前请求已经结束，成功的话，不需要重新请求，不成功的话，需要再来一次
                // callback为空，具备versionSense的属性，同时当前状态已经是成功的，就不需要在进行处理了
                if (callback == null) {
                    if (finalTemp.succeed()) {
                        return;
                    }
                } else {
                    finalTemp.reset();
                    finalTemp.addCallback(callback);
                }
            } else if (state == 0) {
                // 请求中，只记录回调
                if (callback != null) {
                    finalTemp.addCallback(callback);
                }
                // Returning here avoids a duplicate request; the queued callback is answered when
                // the in-flight response arrives.
                return;
            } else if (state == -1) {
                if (callback != null) {
                    finalTemp.addCallback(callback);
                }
            }
            // Marks the request in flight before leaving the lock, so concurrent callers for this
            // URL take the queue-only path.
            finalTemp.setState(0);
        }

        // The response is handled by onRequestResponse together with the record captured above.
        CardHttpRequest.getHttpClient().sendRequest(CardContext.getContext(),
                url,
                reqMode,
                getClassType(),
                new HttpCallback<D>() {
                    @Override
                    public void onResult(Exception ex, D data) {
                        onRequestResponse(c, name, version, final_url, finalTemp, ex, data);
                    }
                },
                getParser(),
                49);
        CardLog.i("tester", "load css url:" + url);
    }

    /**
     * 同步从File中取回
     */
    public D loadSync(final Context c, final ILoadRequest<V, D> request) {
        // Returns memory or file data at once, which may be null or older than the target version.
        // If it misses the target and flag 4 is set, a network load is queued, and its result
        // reaches only the request's callback.
        D data = null;
        if (c != null && request != null && checkName(request)) {
            final String name = request.getName();
            final V version = request.getTargetVersion();
            int mode = request.loadFromFlag();

            // memory process
            if (loadModeCheck(mode, 1)) {
                data = obtainFromMemory(c, name);
            }
            // file process

            if (data == null && loadModeCheck(mode, 2)) {
                data = loadFromFileAndCacheInMemory(c, name, version);
            }

            boolean satisfyTarget = false;
            if (data != null) {
                satisfyTarget = compareVersion(data, request.getTargetVersion()) < 0 ? false : true;
            }

            // server process
            if (!satisfyTarget && loadModeCheck(mode, 4)) {
                JobManagerUtils.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        loadFromServer(c, name, version, request.getUrl(), request.getCallback(), getNetRequestMode());
                    }
                }, TAG);
            }
        }
        return data;
    }

    protected void notifyCallback(final ILoadRequest.ILoadRequestCallback<D> callback, final D data, final boolean success) {
        if (callback != null) {
            try {
                // Callbacks that ask for the UI thread are posted to the main looper; others run
                // on the calling thread, which on the async path is the job thread.
                if (callback.callbackOnUIThread() && sUIHandler != null) {
                    sUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDataLoaded(success, data);
                        }
                    });
                } else {
                    callback.onDataLoaded(success, data);
                }
            } catch (Exception e) {
                // Exceptions thrown while dispatching are rethrown in debug builds and dropped
                // otherwise.
                if (CardContext.isDebug()) {
                    throw e;
                }
            }
        }
    }

    /**
     * 从内存重获取
     */
    protected abstract D obtainFromMemory(Context c, String name);

    /**
     * 请求服务器结束后的操作
     */
    protected void onRequestResponse(Context c, String name, V version, String url, NetworkRequestRecord<V, D> record, Exception ex, D data) {
        CardLog.i("tester", "load css response:" + url);
        // On success the data goes to memory and to file in separate try blocks, so a failing
        // memory store does not stop the file store.
        if (ex == null) {
            try {
                cacheInMemory(c, name, version, url, data);
            } catch (Exception e) {
                CardLog.e(TAG, e);
            }
            try {
                storeInFile(c, name, version, url, data);
            } catch (Exception e) {
                CardLog.e(TAG, e);
            }
        } else {
            data = null;
        }

        // success reflects only the network result and is fixed before any fallback data is
        // loaded.
        boolean success = data != null;
        // On a network failure or a null body, memory data and then file data stand in, so callers
        // may still receive usable data.
        if (data == null) {
            // 网络失败，先尝试拿到内存部分已经存在的数据
            data = obtainFromMemory(c, name);

            // 内存中没有，则尝试从本地加载一次
            if (data == null) {
                data = loadFromFileAndCacheInMemory(c, name, version);
            }
        }

        synchronized (record) {
            // Marks the record finished with the network outcome; loadFromServer reads it to
            // decide whether a later call without a callback can skip the request.
            record.response(success);
            List<ILoadRequest.ILoadRequestCallback<D>> list = record.getCallbackList();
            if (CollectionUtils.size(list) > 0) {
                for (ILoadRequest.ILoadRequestCallback<D> callback : list) {
                    // Every queued callback gets the same data. Its success flag is true whenever
                    // some data exists, even fallback data, unlike the record's own succeed flag.
                    notifyCallback(callback, data, data != null ? true : false);
                }
                // Emptying the queue keeps these callbacks from being answered again on the next
                // round for this URL.
                record.release();
            }
        }
    }

    /**
     * 在文件系统中缓存
     */
    protected abstract boolean storeInFile(Context c, String name, V version, String url, D data);

    /**
     * Per-URL request state shared by all callers; loadFromServer and onRequestResponse read and
     * change it inside blocks synchronized on the record itself.
     */
    protected static class NetworkRequestRecord<V, D> {
        /**
         * -1 未请求，0 请求中，1 请求结束
         */
        private int mState = -1;
        private boolean mSucceed;
        private String mName;
        /**
         * A Vector, so each addition is synchronized on the list itself.
         */
        private transient List<ILoadRequest.ILoadRequestCallback<D>> mCallbackList;
        private V mVersion;

        NetworkRequestRecord(String url) {
            mName = url;
            mCallbackList = new Vector<>();
        }

        void setVersion(V version) {
            mVersion = version;
        }

        V getVersion() {
            return mVersion;
        }

        void addCallback(ILoadRequest.ILoadRequestCallback<D> callback) {
            mCallbackList.add(callback);
        }

        /**
         * Returns the record to the not-requested state with no success, ready for a fresh
         * request.
         */
        void reset() {
            mState = -1;
            mSucceed = false;
        }

        void setState(int state) {
            mState = state;
        }

        int getState() {
            return mState;
        }

        void response(boolean succeed) {
            mState = 1;
            mSucceed = succeed;
        }

        boolean succeed() {
            return mSucceed;
        }

        List<ILoadRequest.ILoadRequestCallback<D>> getCallbackList() {
            return mCallbackList;
        }

        void release() {
            mCallbackList.clear();
        }
    }
}
