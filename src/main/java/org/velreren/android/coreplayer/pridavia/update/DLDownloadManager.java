/*
 * Downloads a batch of library zips through a replaceable IDLDownloader, checks them with a file
 * verifier and reports to registered DownloadCallbacks. downloadLib registers the caller's
 * callback, creates one BatchDownloadCallback for the whole batch and starts one download per
 * item. The downloader reports per-URL size, success and failure to that batch object, which adds
 * up bytes and statuses and calls back into the manager. The manager turns those calls into
 * messages for a main-looper Handler, so every DownloadCallback runs on the main thread in the
 * order the messages were posted. Delivering the final result clears all callbacks and the
 * downloading flag.
 */
package org.velreren.android.coreplayer.pridavia.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import app.playerlog.PlayerLogger;
import com.velreren.baselib.utils.StringUtils2;
import downloadevent.DownloadFailEvent;
import downloadevent.DownloadStartEvent;
import downloadevent.DownloadSuccessEvent;
import downloadevent.MobileNetworkDownloadEvent;
import network.NetworkUtils;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.context.QyContext;

/**
 * 下载类
 */

public class DLDownloadManager {
    private static final String TAG = "DLDownloadManager";
    //downloader
    private IDLDownloader mDownloadWrapper = new DefaultDLDownloadImpl();
    /**
     * Set in downloadLib. It is cleared only after the final result has been delivered on the main
     * thread.
     */
    private volatile boolean mIsDownloading = false;

    private final IDLFileVerifier mFileVerifier = new DefaultLibsVerifier();

    //Callback
    private final CopyOnWriteArrayList<DownloadCallback> mPlayCoreDownloadCallback = new CopyOnWriteArrayList<>();

    /**
     * Libraries in flight. Each is removed as its part finishes, whether it succeeded or failed.
     */
    private final Vector<LibraryItem> mCurrentDownloadingLibs = new Vector<>(8);

    private static final int MSG_DOWNLOAD_DONE = 10001;
    private static final int MSG_PART_DOWNLOAD_DONE = MSG_DOWNLOAD_DONE + 1;
    private static final int MSG_PART_DOWNLOAD_FAIL = MSG_DOWNLOAD_DONE + 2;
    private static final int MSG_DOWNLOAD_REMOVE_CALLBACK = MSG_DOWNLOAD_DONE + 3;
    private static final int MSG_DOWNLOAD_PROGRESS_CHANGE = MSG_DOWNLOAD_DONE + 4;
    public static final int DOWNLOAD_MAX_RETRY_TIMES = 3;
    /**
     * Last reported fraction of batch bytes downloaded, normally between 0 and 1.
     */
    private volatile float mDownloadProgress;

    /**
     * Throttle state for progress updates, reset at the start of every downloadLib call.
     */
    private volatile long mPreNotifyProgressUpdateTime = 0l;
    private volatile float mPreProgress = 0.f;

    public static DLDownloadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class creates the instance on the first getInstance call. The JVM's class
     * initialisation makes that creation happen once, even when several threads call at the same
     * time.
     */
    private static class InstanceHolder {
        private static final DLDownloadManager INSTANCE = new DLDownloadManager();
    }

    private DLDownloadManager() {
    }

    /**
     * Bound to the main looper, so callback delivery and changes to the callback list happen in
     * post order on one thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DOWNLOAD_DONE:
                    PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " MSG_DOWNLOAD_DONE");
                    Boolean success = (Boolean) msg.obj;
                    callCallbackForFinalResult(success);
                    break;
                case MSG_PART_DOWNLOAD_DONE:
                    PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " MSG_PART_DOWNLOAD_DONE");
                    LibraryItem partSuccessItem = (LibraryItem) msg.obj;
                    callCallbackForPartDownloadStatus(true, partSuccessItem);
                    break;
                case MSG_PART_DOWNLOAD_FAIL:
                    PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " MSG_PART_DOWNLOAD_FAIL");
                    LibraryItem partFailItem = (LibraryItem) msg.obj;
                    callCallbackForPartDownloadStatus(false, partFailItem);
                    break;
                case MSG_DOWNLOAD_REMOVE_CALLBACK:
                    PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " MSG_DOWNLOAD_REMOVE_CALLBACK");
                    // This message is sent right after the result message, so it runs after the
                    // final callbacks have fired.
                    mPlayCoreDownloadCallback.remove(msg.obj);
                    break;
                case MSG_DOWNLOAD_PROGRESS_CHANGE:
                    // Unboxes the Float that updateDownloadProgressChange autoboxed into msg.obj.
                    float progress = (float) msg.obj;
                    PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " MSG_DOWNLOAD_PROGRESS_CHANGE " + progress);
                    callCallbackForProgressChange(progress);
                    break;
                default:
            }
        }
    };

    /**
     * Notifies every callback, sends the success or fail event only in the main process, then
     * clears all callbacks. That includes callbacks added through addPlayerCoreDownloadCallback,
     * so they must register again for a later batch.
     */
    private void callCallbackForFinalResult(boolean success) {
        PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " finish downloadlibs: ", success);
        DownloadCallback downloadCallback;
        for (Iterator<DownloadCallback> it = mPlayCoreDownloadCallback.iterator(); it.hasNext(); ) {
            downloadCallback = it.next();
            if (success) {
                downloadCallback.onSuccess();
            } else {
                downloadCallback.onFailed();
            }
        }
        if (QyContext.isMainProcess(PlayerGlobalStatus.playerGlobalContext)) {
            if (success) {
                new DownloadSuccessEvent().send();
            } else {
                new DownloadFailEvent().send();
            }
        }
        mPlayCoreDownloadCallback.clear();
        mIsDownloading = false;
    }

    private void callCallbackForPartDownloadStatus(boolean success, LibraryItem item) {
        // The item is removed on failure too, but only a success reaches onPartDone.
        mCurrentDownloadingLibs.remove(item);
        DownloadCallback downloadCallback;
        for (Iterator<DownloadCallback> it = mPlayCoreDownloadCallback.iterator(); it.hasNext(); ) {
            downloadCallback = it.next();
            if (null != item && success) {
                downloadCallback.onPartDone(item);
            }
        }
    }

    private void callCallbackForProgressChange(float downloadProgress) {
        DownloadCallback downloadCallback;
        for (Iterator<DownloadCallback> it = mPlayCoreDownloadCallback.iterator(); it.hasNext(); ) {
            downloadCallback = it.next();
            downloadCallback.onProgress(downloadProgress);
        }
    }

    private void updateDownloadProgressChange(long downloadedLen, long totalLen) {
        // For example, 3,000,000 of 12,000,000 bytes gives 0.25. If totalLen is 0, float division
        // gives NaN for 0 downloaded and Infinity for more.
        final float origin = (float) downloadedLen / totalLen;
        PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " updateDownloadProgressChange origin: ", origin);
        // Reports only when progress rose by more than 0.005, more than 300 ms passed since the
        // last report, or the batch reached 1. From 0.250, a value of 0.253 arriving 100 ms later
        // is skipped, while 0.256 is sent.
        if (origin - mPreProgress > 0.005f
                || System.currentTimeMillis() - mPreNotifyProgressUpdateTime > 300
                || origin >= 1.0f) {

            PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " updateDownloadProgressChange: ", origin);
            // A pending progress message is dropped first, so at most one, the newest, is queued.
            mMainHandler.removeMessages(MSG_DOWNLOAD_PROGRESS_CHANGE);
            Message msg = mMainHandler.obtainMessage(MSG_DOWNLOAD_PROGRESS_CHANGE);

            msg.obj = origin;
            mPreProgress = origin;
            mDownloadProgress = origin;
            mPreNotifyProgressUpdateTime = System.currentTimeMillis();

            mMainHandler.sendMessage(msg);
        }
    }

    /**
     * The result message is posted before the removal message, and the main thread handles them in
     * that order.
     */
    private void updateDownloadResult(boolean success, DownloadCallback callback) {
        Message msg = mMainHandler.obtainMessage(MSG_DOWNLOAD_DONE);
        msg.obj = success;
        mMainHandler.sendMessage(msg);

        if (null != callback) {
            Message callbackRemovedMsg = mMainHandler.obtainMessage(MSG_DOWNLOAD_REMOVE_CALLBACK);
            callbackRemovedMsg.obj = callback;
            mMainHandler.sendMessage(callbackRemovedMsg);
        }
    }

    private void updatePartDownloadStatus(boolean success, LibraryItem item) {
        Message msg;
        if (success) {
            msg = mMainHandler.obtainMessage(MSG_PART_DOWNLOAD_DONE);
        } else {
            msg = mMainHandler.obtainMessage(MSG_PART_DOWNLOAD_FAIL);
        }
        msg.obj = item;
        mMainHandler.sendMessage(msg);
    }

    public boolean removePlayerCoreDownloadCallback(DownloadCallback callback) {
        return mPlayCoreDownloadCallback.remove(callback);
    }

    public void addPlayerCoreDownloadCallback(DownloadCallback callback) {
        mPlayCoreDownloadCallback.add(callback);
    }


    public void downloadLib(Context context, List<LibraryItem> libsToDownload, boolean mobileAlert, DownloadCallback callback) {
        // An empty list returns before the callback is registered or the flag is set, so that
        // callback is never called.
        if (StringUtils2.isEmpty(libsToDownload)) {
            return;
        }
        if (null != callback) {
            mPlayCoreDownloadCallback.add(callback);
        }
        mIsDownloading = true;
        new DownloadStartEvent().send();
        if (mobileAlert && NetworkUtils.isMobileNetwork(context)) {
            new MobileNetworkDownloadEvent("FROM_SOURCE_MOBILE_NETWORK").send();
        }
        // Resetting the time to 0 makes the first update of the new batch pass the 300 ms check.
        mPreNotifyProgressUpdateTime = 0;
        mPreProgress = 0;
        // One batch callback is shared by every item, so sizes and statuses add up across the
        // batch.
        BatchDownloadCallback batchDownloadCallback = new BatchDownloadCallback(this, libsToDownload, callback);
        for (LibraryItem item : libsToDownload) {
            String savedPath = LibraryPersistenceOperator.getZipFileSavePath(context, item);
            PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " UniversalDownloadImpl download: ", item.describe());
            // The downloader is told to retry each file up to DOWNLOAD_MAX_RETRY_TIMES (3) times.
            mDownloadWrapper.downloadLibFile(context, savedPath, item, mobileAlert, mFileVerifier, new IDownloadConfig() {
                @Override
                public int getRetryCount() {
                    return DOWNLOAD_MAX_RETRY_TIMES;
                }
            }, batchDownloadCallback);
        }
        mCurrentDownloadingLibs.addAll(libsToDownload);
    }

    public float getDownloadProgress() {
        return mDownloadProgress;
    }

    public boolean isDownloading() {
        return mIsDownloading;
    }

    public void setDownloadWrapper(IDLDownloader wrapper) {
        // A null wrapper is ignored and the current downloader is kept.
        if (null != wrapper) {
            mDownloadWrapper = wrapper;
        }
    }

    public interface DownloadCallback {
        void onFailed();

        void onProgress(float progress);

        void onSuccess();

        void onPartDone(LibraryItem successItem);
    }

    /**
     * Download callback of the player-core updater; it is a DownloadCallback under the updater's names.
     */
    public interface IPlayCoreDownloadCallback extends DownloadCallback {
        void downloadCoreFailure();

        void downloadCoreSuccess();

        void onDownloadProgressChange(float progress);

        void onPartCoreDownloadSuccess(LibraryItem item);

        @Override
        default void onFailed() {
            downloadCoreFailure();
        }

        @Override
        default void onProgress(float progress) {
            onDownloadProgressChange(progress);
        }

        @Override
        default void onSuccess() {
            downloadCoreSuccess();
        }

        @Override
        default void onPartDone(LibraryItem successItem) {
            onPartCoreDownloadSuccess(successItem);
        }
    }

    public interface IDownloadConfig {
        int getRetryCount();
    }

    public interface IDLDownloadCallback {
        void onDownloadFail(String url, String msg, String filePath);

        void onDownloadSizeChange(String url, long currentSize);

        void onDownloadSuccess(String url, String filePath);
    }

    private static class BatchDownloadCallback implements IDLDownloadCallback {
        private DLDownloadManager manager;
        private DownloadCallback callback;
        /**
         * The maps are keyed by URL. If two items share a URL, the later one replaces the earlier
         * in the maps, while totalSize still counts both sizes.
         */
        private final Map<String, Integer> urlStatus = new HashMap<>();
        private final Map<String, Long> urlDownloaded = new HashMap<>();
        private final Map<String, LibraryItem> UrlItems = new HashMap<>();
        private long totalSize;

        BatchDownloadCallback(DLDownloadManager manager, List<LibraryItem> tasks, DownloadCallback callback) {
            if (StringUtils2.isEmpty(tasks)) {
                return;
            }
            this.manager = manager;
            this.callback = callback;

            for (LibraryItem item : tasks) {
                // Items with a null or empty URL are skipped, so they count neither toward
                // completion nor toward the total size.
                if (null != item && !TextUtils.isEmpty(item.downloadUrl)) {
                    UrlItems.put(item.downloadUrl, item);
                    totalSize += item.fileSize;
                    //init status
                    urlStatus.put(item.downloadUrl, 0);
                    urlDownloaded.put(item.downloadUrl, 0L);
                }
            }
        }

        // 0: still running, -1: finished with a failure, 1: all succeeded
        private int computeStatus() {
            // Any pending entry decides the result. For example, {1, -1, 0} gives 0, {1, -1} gives
            // -1 and {1, 1} gives 1. An empty map gives 1.
            boolean failed = false;
            for (Integer temp : urlStatus.values()) {
                if (temp == 0) {
                    return 0;
                } else if (temp == -1) {
                    failed = true;
                }
            }
            if (failed) {
                return -1;
            }
            return 1;
        }

        @Override
        public void onDownloadFail(String url, String msg, String filePath) {
            PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " onDownloadFail url = " + url);
            // Events for URLs outside this batch are ignored.
            if (urlStatus.containsKey(url)) {
                LibraryItem item = UrlItems.get(url);
                if (null != item) {
                    manager.updatePartDownloadStatus(false, item);
                }
                urlStatus.put(url, -1);
                // The final failure is posted only once no URL is still pending. Until then, a
                // failure is reported only as a part failure.
                if (computeStatus() == -1) {
                    manager.updateDownloadResult(false, callback);
                }
            }
        }

        @Override
        public void onDownloadSizeChange(String url, long currentSize) {
            if (!urlDownloaded.containsKey(url)) {
                return;
            }
            // The sum is recomputed over every URL on each event. For example, with sizes of 4 and
            // 6 MB and 2 and 3 MB downloaded, 5 of 10 MB gives 0.5.
            urlDownloaded.put(url, currentSize);
            long sum = 0;
            for (Long s : urlDownloaded.values()) {
                sum += s;
            }
            manager.updateDownloadProgressChange(sum, totalSize);
        }

        @Override
        public void onDownloadSuccess(String url, String savedPath) {
            PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " onDownloadSuccess url = " + url);
            if (urlStatus.containsKey(url)) {
                LibraryItem item = UrlItems.get(url);
                PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", TAG, " onDownloadSuccess item = " + item);
                if (null != item) {
                    manager.updatePartDownloadStatus(true, item);
                }
                urlStatus.put(url, 1);
                int tempStatus = computeStatus();
                if (tempStatus == 1) {
                    manager.updateDownloadResult(true, callback);
                } else if (tempStatus == -1) {
                    manager.updateDownloadResult(false, callback);
                }
            }
        }
    }

}
