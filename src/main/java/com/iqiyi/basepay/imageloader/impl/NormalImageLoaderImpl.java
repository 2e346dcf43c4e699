/*
 * Loads images for ImageViews or listeners through three tiers: the memory cache, then a
 * disk-cache task on a two-thread pool, then a network download task. doLoadImage checks memory on
 * the caller's thread and, on a miss, submits a DiskLoader. A DiskLoader that finds nothing on
 * disk for a non-local path hands an ImageDownloader to MessageMonitor, which feeds the ten-thread
 * network pool only while its one-slot queue has room and demotes tasks whose view no longer shows
 * their URL. Decoded results are posted to the main thread, stored in memory under url plus image
 * type, and queued to BitmapToDiskMonitor for writing to disk. Both executors share one identity
 * map, and both monitors occupy network-pool threads from construction on.
 */
package com.iqiyi.basepay.imageloader.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.iqiyi.basepay.imageloader.AbstractImageLoader;
import com.iqiyi.basepay.imageloader.BitmapUtil;
import com.iqiyi.basepay.imageloader.CustomRunnable;
import com.iqiyi.basepay.imageloader.CustomThreadPoolExecutor;
import com.iqiyi.basepay.imageloader.DiskCache;
import org.velreren.basecore.imageloader.ILog;
import com.iqiyi.basepay.imageloader.ImageMemoryCache;
import com.iqiyi.basepay.imageloader.Resource;
import com.iqiyi.basepay.imageloader.gif.GifDrawable;
import com.iqiyi.basepay.imageloader.gif.decoder.GifDrawableDecode;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.HttpResponse;
import com.velreren.net.adapter.INetworkCallback;
import com.velreren.net.adapter.IResponseParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Image loader with complex strategy. This loader uses multiple threads to load
 * images from network.
 * <ul>
 * <b>Responsibilities of this class</b>
 * <li>cache images in memory and disk</li>
 * <li>run concurrently</li>
 * <li>load images from disk cache if exists</li>
 * <li>support local image file</li>
 * </ul>
 */
public class NormalImageLoaderImpl extends AbstractImageLoader {
    private static final String TAG = "NormalImageLoaderImpl";
    /**
     * Names disk-pool threads with a running counter, e.g. "NormalImageLoaderImpl:disk:1", then
     * ":2". The field is not static, so each loader instance counts from 1.
     */
    private final ThreadFactory sThreadFactoryDisk = new ThreadFactory() {

        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "NormalImageLoaderImpl:disk:" + mCount.getAndIncrement());
        }
    };
    /**
     * Names network-pool threads the same way, e.g. "NormalImageLoaderImpl:network:1". The two
     * monitor loops submitted in the constructor get the first names.
     */
    private final ThreadFactory sThreadFactoryNet = new ThreadFactory() {

        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "NormalImageLoaderImpl:network:" + mCount.getAndIncrement());
        }
    };
    /**
     * One map is passed to both executors, keyed by String with CustomRunnable values. getIdentity
     * in CustomRunnableImp returns the URL, so tasks for the same URL share an identity.
     */
    private Map<String, CustomRunnable> mSameIdentityTaskMap = new LinkedHashMap<String, CustomRunnable>() {
        private static final long serialVersionUID = -3664050382241914314L;

        @Override
        protected boolean removeEldestEntry(Map.Entry<String, CustomRunnable> eldest) {
            // Runs after each put. When a put brings the size to 41, the eldest insertion is
            // evicted, so at most 40 entries remain.
            return size() > 40;
        }
    };
    // max tasks = maximumPoolSize + blockQueue
    private final CustomThreadPoolExecutor EXECUTOR_FOR_DISK = new CustomThreadPoolExecutor(2, // KEEP_ALIVE_CORE_POOL_SIZE
            2, // MAXIMUM_POOL_SIZE
            2L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(40), sThreadFactoryDisk,
            new ThreadPoolExecutor.DiscardOldestPolicy(), mSameIdentityTaskMap);
    /**
     * Has ten core and ten maximum threads and a queue with one slot. The two monitor loops each
     * hold one of these threads for as long as they run. When all threads are busy and the slot is
     * full, DiscardOldestPolicy drops the queued task to make room for the new one. MessageMonitor
     * checks the slot before executing, so its tasks normally avoid that drop.
     */
    private final CustomThreadPoolExecutor EXECUTOR_FOR_NETWORK = new CustomThreadPoolExecutor(10, // KEEP_ALIVE_CORE_POOL_SIZE
            10, // MAXIMUM_POOL_SIZE
            2L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(1), sThreadFactoryNet,
            new ThreadPoolExecutor.DiscardOldestPolicy(), mSameIdentityTaskMap);
    /**
     * Decides which pending download goes to EXECUTOR_FOR_NETWORK next, and when.
     */
    private MessageMonitor mMessageMonitor = new MessageMonitor();
    /**
     * Writes decoded resources to the disk cache off the loading threads.
     */
    private BitmapToDiskMonitor mMessageMonitor2 = new BitmapToDiskMonitor();
    private DiskCache mDiskCache;

    /**
     * Idle pool threads end after the two-second keep-alive, because core timeout is allowed. The
     * monitors are submitted last, so they get the first two network threads.
     */
    public NormalImageLoaderImpl(ImageMemoryCache memoryCache) {
        super(memoryCache);
        mDiskCache = new DiskCache();
        EXECUTOR_FOR_DISK.allowCoreThreadTimeOut(true);
        EXECUTOR_FOR_NETWORK.allowCoreThreadTimeOut(true);
        // Both monitors are endless loops. Running them through EXECUTOR_FOR_NETWORK takes them
        // from the pool's ten threads instead of creating dedicated threads.
        EXECUTOR_FOR_NETWORK.execute(mMessageMonitor);
        EXECUTOR_FOR_NETWORK.execute(mMessageMonitor2);
    }

    /**
     * Serialises disk writes on one background thread in FIFO order. Producers never wait, because
     * enqueueBitmap drops the oldest pending write once 20 are queued.
     */
    private class BitmapToDiskMonitor implements Runnable {

        private static final int MSG_QUEUE_SIZE = 20;

        private LinkedBlockingDeque<BitmapInfo> mMsgQueue = new LinkedBlockingDeque<BitmapInfo>(
                MSG_QUEUE_SIZE);

        /**
         * The loop runs while this is false, and an interrupt ends the loop only once it is true.
         */
        private Boolean mStop = false;

        /**
         * A null url or resource is ignored. Example: with 20 writes pending, the first one is
         * removed before the new one is appended, so after the 21st call entries 2 to 21 remain.
         * If addLast throws because the deque is full again, the catch logs the message and that
         * write is lost.
         */
        void enqueueBitmap(Context context, String url, Resource<?> resource, ImageType type, int diskCacheType) {
            if (url != null && resource != null) {
                try {
                    BitmapInfo bitmapInfo = new BitmapInfo(context, url, resource, type, diskCacheType);
                    while (mMsgQueue.size() >= MSG_QUEUE_SIZE) {
                        mMsgQueue.removeFirst();
                    }
                    mMsgQueue.addLast(bitmapInfo);
                } catch (Exception e) {
                    DbLog.e(e.getMessage());
                }
            }
        }

        @Override
        public void run() {
            // Lowers this thread's priority, since on Android a higher niceness value means lower
            // priority, so disk writes yield to UI work.
            android.os.Process.setThreadPriority(10);
            while (!mStop) {
                try {
                    // takeFirst blocks while the deque is empty, so the thread idles instead of
                    // polling.
                    BitmapInfo runnable = mMsgQueue.takeFirst();
                    if (runnable != null) {
                        // push into disk cache
                        mDiskCache.putBitmapToDisk(runnable.mContext, runnable.mUrl, runnable.mResource, runnable.mType, runnable.mDiskCacheType);
                    }
                } catch (InterruptedException e) {
                    // While mStop is false, an interrupt is swallowed and the loop goes back to
                    // waiting. Only with mStop set does it restore the interrupt flag and leave.
                    if (!mStop) {
                        continue;
                    }
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }

        /**
         * Carries the arguments of one deferred DiskCache.putBitmapToDisk call from enqueueBitmap
         * to the writer thread.
         */
        class BitmapInfo {

            private Context mContext;

            private String mUrl;

            private Resource<?> mResource;

            private ImageType mType;

            private int mDiskCacheType;

            public BitmapInfo(Context context, String url, Resource<?> resource, ImageType type, int diskCacheType) {
                mContext = context;
                mUrl = url;
                mResource = resource;
                mType = type;
                mDiskCacheType = diskCacheType;
            }
        }
    }

    /**
     * Schedules downloads using two deques. mMsgQueue holds fresh tasks with the newest last.
     * mMsgQueue2 holds overflowed and demoted tasks with the most recently moved first. Each
     * deque's capacity is one above its limit, so the manual trimming, not the deque bound,
     * normally decides what gets dropped.
     */
    private class MessageMonitor implements Runnable {

        /**
         * The limit for fresh tasks before the oldest spills into mMsgQueue2.
         */
        private static final int MSG_QUEUE_SIZE = 10;

        /**
         * The limit for mMsgQueue2; above it, the tail entry is discarded.
         */
        private static final int MSG_QUEUE_SIZE2 = 10;

        private LinkedBlockingDeque<Runnable> mMsgQueue = new LinkedBlockingDeque<>(MSG_QUEUE_SIZE + 1);
        private LinkedBlockingDeque<Runnable> mMsgQueue2 = new LinkedBlockingDeque<>(MSG_QUEUE_SIZE2 + 1);

        /**
         * Monitor object used only for the pause wait and its wake-up.
         */
        private final Object mLockForWait = new Object();

        private boolean mStop = false;
        private boolean mPause = false;

        /**
         * Pausing only sets the flag, which run notices on its next pass. Resuming also wakes a
         * run loop that is blocked in requestWait.
         */
        private void setPause(boolean isPause) {
            mPause = isPause;
            if (!mPause) {
                cancelWait();
            }
        }

        /**
         * When the fresh deque already holds 10, its oldest task moves to the front of mMsgQueue2,
         * first dropping mMsgQueue2's last entry if that deque holds 10. Example: with 10 and 10
         * queued, adding task N drops the tail of mMsgQueue2, moves the head of mMsgQueue to the
         * front of mMsgQueue2, then appends N, leaving 10 and 10.
         */
        void addRunnable(Runnable runnable) {
            try {
                while (mMsgQueue.size() >= MSG_QUEUE_SIZE) {
                    Runnable runnable1 = mMsgQueue.removeFirst();
                    if (runnable1 != null) {
                        while (mMsgQueue2.size() >= MSG_QUEUE_SIZE2) {
                            mMsgQueue2.removeLast();
                        }
                        mMsgQueue2.offerFirst(runnable1);
                    }
                }
                // The catch swallows failures, so a task that cannot be queued is silently lost,
                // with no tracker call.
                mMsgQueue.addLast(runnable);
            } catch (Exception e) {
                // NO OP
            }
        }

        /**
         * Wakes every thread blocked in requestWait, which is only the run loop.
         */
        void cancelWait() {
            synchronized (mLockForWait) {
                mLockForWait.notifyAll();
            }
        }

        /**
         * Waits with no condition check and returns on any notify or spurious wake-up. run then
         * re-reads mPause and waits again if it is still set.
         */
        void requestWait() throws InterruptedException {
            synchronized (mLockForWait) {
                mLockForWait.wait();
            }
        }

        /**
         * Each pass does one of three things: it waits while paused, sleeps 40 ms while the
         * network queue slot is taken, or moves at most one task into the executor.
         */
        @Override
        public void run() {
            android.os.Process.setThreadPriority(10);
            while (!mStop) {
                try {

                    if (mPause) {
                        ILog.v("MessageMonitor", "run wait pause cancel");
                        requestWait();
                    } else {

                        // remainingCapacity is 0 when a task already waits in the one-slot queue.
                        // Polling every 40 ms keeps later tasks in these deques, where they can
                        // still be reordered or demoted, instead of being discarded by
                        // DiscardOldestPolicy.
                        int count = EXECUTOR_FOR_NETWORK.getQueue().remainingCapacity();
                        if (count < 1) {
                            ILog.v("MessageMonitor", "run sleep 40ms");
                            Thread.sleep(40);
                            continue;
                        }

                        // Fresh tasks win over demoted ones. Only when both deques are empty does
                        // the loop block on mMsgQueue.
                        int runnableCount = mMsgQueue.size();
                        int runnable2Count = mMsgQueue2.size();
                        Runnable runnable = null;
                        if (runnableCount > 0) {
                            runnable = mMsgQueue.takeFirst();
                            // Only ImageDownloader instances are passed to addRunnable, from
                            // DiskLoader.processDiskBitmap, so this cast holds for every queued
                            // task.
                            ImageDownloader runnableImp = (ImageDownloader) runnable;
                            // A task built from a URL alone has no view reference, so
                            // isViewTagMatched is false and it is demoted here too. It runs later
                            // from mMsgQueue2, but only while mMsgQueue is empty.
                            if (!runnableImp.isViewTagMatched()) {
                                // view no longer shows this url: park the task in the second queue
                                runnable = null;
                                // Before each removal of mMsgQueue2's tail, the tracker is given
                                // code 4 with the URL of the task being demoted.
                                while (mMsgQueue2.size() >= MSG_QUEUE_SIZE2) {
                                    imageLoaderTracker.onTaskComplete(runnableImp.mUrl, false, 4);
                                    mMsgQueue2.removeLast();
                                }
                                mMsgQueue2.offerFirst(runnableImp);
                            }
                        } else if (runnable2Count > 0) {
                            // Takes the most recently demoted task. Demoted tasks are not
                            // re-checked, so they run even if their view shows another URL now;
                            // deliverResource then skips the display.
                            runnable = mMsgQueue2.takeFirst();
                        } else {
                            // Blocks until addRunnable supplies a task. While blocked, a pause set
                            // through setPause is not seen until a task arrives.
                            runnable = mMsgQueue.takeFirst();
                            ImageDownloader runnableImp = (ImageDownloader) runnable;
                            if (!runnableImp.isViewTagMatched()) {
                                runnable = null;
                                while (mMsgQueue2.size() >= MSG_QUEUE_SIZE2) {
                                    imageLoaderTracker.onTaskComplete(runnableImp.mUrl, false, 4);
                                    mMsgQueue2.removeLast();
                                }
                                mMsgQueue2.offerFirst(runnableImp);
                            }
                        }

                        if (runnable != null) {
                            // The capacity check above left room, so the task starts on a free
                            // thread or waits in the slot.
                            EXECUTOR_FOR_NETWORK.execute(runnable);
                        }
                    }

                } catch (InterruptedException e) {
                    // Same rule as in BitmapToDiskMonitor: interrupts are ignored unless mStop is
                    // set.
                    if (!mStop) {
                        continue;
                    }
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
    }

    /**
     * Asynchronous and return bitmap form disk cache, if the file is exists.
     */
    private void getBitmapFromDisk(Context context, ImageView imageView, ImageType imageType,
                                   boolean isFullQuality, ImageListener listener, int diskCacheType, boolean isLocalFile) {
        // The DiskLoader reads its URL from the view's tag when it is constructed, here on the
        // caller's thread.
        DiskLoader diskLoader = new DiskLoader(context, imageView, imageType, isFullQuality, listener, diskCacheType, isLocalFile);
        EXECUTOR_FOR_DISK.execute(diskLoader);
    }

    /**
     * Asynchronous and return bitmap form disk cache, if the file is exists.
     */
    private void getBitmapFromDisk(Context context, String f, ImageType imageType, boolean isFullQuality,
                                   ImageListener listener, int diskCacheType, boolean isLocalFile) {
        // The URL form, used when there is no view; the result reaches the caller only through
        // listener.
        DiskLoader diskLoader = new DiskLoader(context, f, imageType, isFullQuality, listener, diskCacheType, isLocalFile);
        EXECUTOR_FOR_DISK.execute(diskLoader);
    }

    /**
     * Return a image by url from memory cache.
     */
    private Resource<?> getBitmapFromMemory(String url, ImageType imageType) {
        // The key is the url followed by the string form of imageType, so one URL requested as JPG
        // and as CIRCLE gets two separate entries. It must match the key built in
        // putResourceToMemory.
        String cacheKey = url + imageType;
        return memoryCache.getResource(cacheKey);
    }

    /**
     * Generates Bitmap or GifDrawable from image file.
     *
     * @param is        input file stream.
     * @param imageType to supported IMAGE_TYPE
     * @return object or null if exception exists.
     */
    private Resource parseImage(InputStream is, ImageType imageType, Context context) {
        // Non-GIF types go through BitmapUtil.decodeBitmap and GIF through GifDrawableDecode.
        // Returns null when decoding yields null or throws; the exception is logged, not rethrown.
        Resource resource = null;
        try {
            Object object = null;
            if (!imageType.equals(ImageType.GIF)) {
                object = BitmapUtil.decodeBitmap(context, is);
                if (object != null) {
                    resource = new Resource();
                    resource.setResource(object);
                }
            } else {
                if (imageType.equals(ImageType.GIF)) {
                    GifDrawableDecode gifDrawableDecode = new GifDrawableDecode(context);
                    object = gifDrawableDecode.decode(is, 0, 0);
                    if (object != null) {
                        resource = new Resource();
                        resource.setResource(object);
                    }
                }
            }
        } catch (Exception e) {
            ILog.e(TAG, "imageDownloader parserImage exception ", e);
        } finally {
            // The stream is closed on every path, including decode exceptions, so callers must not
            // reuse it.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                ILog.v("imageDownloader", " parseImage   输入流is关闭失败！");
            }
        }
        return resource;
    }

    /**
     * holder the object of Bitmap.
     */
    private void putBitmapToCache(final Context context, final String url, Bitmap bitmap) {
        // Ignores a null context, an empty URL or a null bitmap. The bitmap is wrapped and stored
        // as JPG with disk cache type 0, both queued for disk and put in memory.
        if (context == null || BaseCoreUtil.isEmpty(url) || bitmap == null) {
            return;
        }
        Resource resource = new Resource();
        resource.setResource(bitmap);
        mMessageMonitor2.enqueueBitmap(context, url, resource, ImageType.JPG, 0);
        putResourceToMemory(url, resource, ImageType.JPG);
    }

    /**
     * holder the object of Bitmap or GifDrawable.
     */
    private void putResourceToMemory(String url, Resource<?> resource, ImageType imageType) {
        // Builds the same url plus type key as getBitmapFromMemory; lookups only hit when both
        // sides use the same type.
        String cacheKey = url + imageType;
        memoryCache.putResource(cacheKey, resource);
    }

    /**
     * 补救，当外部的格式互传，未定义ImageType
     */
    private ImageType resetImageType(String imageUrl) {
        // The suffix check is case-sensitive and looks at the very end only. Example: "a.GIF" or
        // "a.gif?x=1" both yield JPG, while "a.png" yields PNG.
        ImageType imageType = ImageType.JPG;
        if (imageUrl.endsWith(".gif")) {
            imageType = ImageType.GIF;
        } else if (imageUrl.endsWith(".png")) {
            imageType = ImageType.PNG;
        }

        return imageType;
    }

    /**
     * Reads the whole stream into a byte array.
     *
     * @param input the stream of image file.
     * @return data of image.
     */
    public static byte[] toByteArray(InputStream input) throws IOException {

        // Copies in 4096-byte chunks until read returns -1. The input stream is left open for the
        // caller to close.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
        }
        return output.toByteArray();
    }

    @Override
    protected void onStateChanged(boolean isPause) {
        super.onStateChanged(isPause);
        // Only MessageMonitor's dispatch of downloads is paused; disk loads and disk writes go on.
        mMessageMonitor.setPause(isPause);
    }

    /**
     * Shared state for disk and network tasks: the target (a weak view reference or a listener),
     * the URL, the type and the flags. The weak reference lets a discarded view be collected while
     * its task is still pending.
     */
    private static class CustomRunnableImp extends CustomRunnable {
        /**
         * Holds the last delivered resource weakly, so getResult does not keep it alive.
         */
        private WeakReference<Resource<?>> bitmapWR;
        protected WeakReference<ImageView> imageViewRef = null;
        protected String mUrl = null;
        protected ImageType imageType = ImageType.JPG;
        protected boolean isFullQuality = false;
        protected boolean isLocalFile = false;
        /**
         * Each task binds a Handler to the main looper, so it can be constructed on any thread and
         * still deliver results on the UI thread.
         */
        private Handler mMainHandler = new Handler(Looper.getMainLooper());
        protected ImageListener listener;
        protected int mDiskCacheType;
        protected Context mAppContext;

        /**
         * mUrl and the view reference are set only when the tag is a String. Otherwise both stay
         * null, and run returns early at its empty-URL check.
         */
        public CustomRunnableImp(Context context, ImageView imageView, ImageType imageType, boolean isFullQuality,
                                 ImageListener listener, int diskCacheType, boolean isLocalFile) {
            // the url is taken from the view's tag
            if (imageView != null && imageView.getTag() != null && imageView.getTag() instanceof String) {
                mUrl = (String) imageView.getTag();
                imageViewRef = new WeakReference<>(imageView);
            }
            this.imageType = imageType;
            this.isFullQuality = isFullQuality;
            this.listener = listener;
            this.mDiskCacheType = diskCacheType;
            this.mAppContext = context;
            this.isLocalFile = isLocalFile;
        }

        public CustomRunnableImp(Context context, String url, ImageType imageType, boolean isFullQuality,
                                 ImageListener listener, int diskCacheType, boolean isLocalFile) {
            // An empty url leaves mUrl null, which makes run return without doing anything.
            if (!BaseCoreUtil.isEmpty(url)) {
                this.mUrl = url;
            }
            this.imageType = imageType;
            this.isFullQuality = isFullQuality;
            this.listener = listener;
            this.mDiskCacheType = diskCacheType;
            this.mAppContext = context;
            this.isLocalFile = isLocalFile;
        }

        /**
         * displays resource on the main thread and callbacks.
         */
        @Override
        protected void deliverResource(final Resource<?> resource, boolean fromCache) {
            // A null resource leaves the earlier value of bitmapWR in place.
            if (resource != null) {
                bitmapWR = new WeakReference<Resource<?>>(resource);
            }
            // With neither a view nor a listener there is no one to notify, so nothing is posted.
            if (imageViewRef == null && listener == null) {
                ILog.v(TAG, "onResult() called run null with url: ", mUrl);
                return;
            }
            // The tag is checked here on the worker thread to skip a useless post, and again in
            // the posted runnable, because the view may be rebound before the post runs.
            if (imageViewRef != null) {
                ImageView imageView = imageViewRef.get();
                if (imageView == null || !(imageView.getTag() instanceof String) || !mUrl.equals(imageView.getTag())) {
                    ILog.v(TAG, "onResult called run null with ImageView: ", mUrl);
                    return;
                }
            }
            // In the view case, a Bitmap is set and the listener gets success, while a GifDrawable
            // is set without any callback. A null resource returns silently, and the listener
            // never hears an error.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Object object = null;
                    if (imageViewRef != null) {
                        ImageView imageView = imageViewRef.get();
                        // Repeats the worker-thread check on the main thread, right before
                        // touching the view.
                        if (imageView == null || !(imageView.getTag() instanceof String)
                                || !mUrl.equals(imageView.getTag())) {
                            return;
                        }
                        if (resource != null) {
                            object = resource.getResource();
                        }
                        if (object == null) {
                            return;
                        }
                        // GIF frames are shown as a drawable, but the listener's onSuccessResponse
                        // takes a Bitmap, so no callback is made.
                        if (!(object instanceof Bitmap)) {
                            if (object instanceof GifDrawable) {
                                imageView.setImageDrawable((GifDrawable) object);
                            }
                            return;
                        }
                        imageView.setImageBitmap((Bitmap) object);
                        if (listener == null) {
                            return;
                        }
                        listener.onSuccessResponse((Bitmap) object, mUrl);
                    } else {
                        if (listener == null) {
                            return;
                        }
                        if (resource != null) {
                            object = resource.getResource();
                        }
                        // In the listener-only case, a GIF type always produces
                        // onErrorResponse(-1), even when decoding succeeded, because the listener
                        // accepts only a Bitmap.
                        if (object == null || !(object instanceof Bitmap) || imageType.equals(ImageType.GIF)) {
                            listener.onErrorResponse(-1);
                            return;
                        }
                        listener.onSuccessResponse((Bitmap) object, mUrl);
                    }
                }
            });
        }

        /**
         * whether the view or the listener waiting for the image still exists.
         */
        protected boolean isTargetAlive() {
            // A view-bound task counts as alive while its view has not been collected; its tag is
            // not checked here. A URL-only task is alive if and only if it has a listener. The
            // false case only logs; the caller decides what to report.
            Object[] message;
            if (imageViewRef != null) {
                if (imageViewRef.get() != null) {
                    return true;
                }
                message = new Object[]{" mImageViewRef has released: ", mUrl};
            } else {
                if (listener != null) {
                    return true;
                }
                message = new Object[]{" load picture with url, mCallback == null: ", mUrl};
            }
            ILog.v(TAG, message);
            return false;
        }

        @Override
        protected String getTaskName() {
            return toString();
        }

        @Override
        protected Resource getResult() {
            // Returns null once no delivery has happened or the resource has been collected.
            return bitmapWR == null ? null : bitmapWR.get();
        }

        /**
         * Always false for URL-only tasks, which is why MessageMonitor demotes them.
         */
        boolean isViewTagMatched() {
            if (imageViewRef != null) {
                ImageView imageView = imageViewRef.get();
                if (imageView != null && imageView.getTag() instanceof String && mUrl.equals(imageView.getTag())) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public Object getIdentity() {
            // Tasks with a non-empty URL use it as their identity, so two requests for one URL
            // share one identity in mSameIdentityTaskMap.
            if (!BaseCoreUtil.isEmpty(mUrl)) {
                return mUrl;
            }
            return super.getIdentity();
        }
    }

    /**
     * Loads an image from the disk cache and falls back to the network.
     */
    public class DiskLoader extends CustomRunnableImp {
        /**
         * constructor with ImageView
         */
        public DiskLoader(Context context, ImageView imageView, ImageType imageType,
                          boolean isFullQuality, ImageListener listener, int diskCacheType, boolean isLocalFile) {
            super(context, imageView, imageType, isFullQuality, listener, diskCacheType, isLocalFile);
        }

        /**
         * constructor with Network Image url.
         */
        public DiskLoader(Context context, String url, ImageType imageType, boolean isFullQuality,
                          ImageListener listener, int diskCacheType, boolean isLocalFile) {
            super(context, url, imageType, isFullQuality, listener, diskCacheType, isLocalFile);
        }

        /**
         * according to disk cache and deliver resource to display
         */
        private void processDiskBitmap() {
            // A dead target ends the task with tracker code 4. A disk hit goes to memory and is
            // delivered with code 6. A miss on a local file delivers null with code 6. Any other
            // miss is handed to MessageMonitor as a download.
            if (!isTargetAlive()) {
                imageLoaderTracker.onTaskComplete(mUrl, false, 4);
            } else {
                if (mAppContext != null) {
                    ILog.v(TAG, "DiskLoader Start processDiskBitmap: ", mUrl);
                    // Uses the six-argument lookup, which passes isLocalFile on to DiskCache.
                    Resource resource = mDiskCache.getBitmapFromDisk(mAppContext, mUrl, imageType, isFullQuality, mDiskCacheType, this.isLocalFile);
                    if (resource != null) {
                        ILog.v(TAG, "DiskLoader disk data back :", mUrl);
                        // holder the object of Bitmap or GifDrawable.
                        putResourceToMemory(mUrl, resource, imageType);
                        //统计
                        errorCount.incrementAndGet();
                        // errorCount is incremented on each disk hit and logged with the running
                        // total.
                        ILog.v(TAG, "DiskLoader  loadImage from disk count: ", errorCount);
                        // displays resource and callbacks.
                        deliverResource(resource, true);
                        // Reported only after deliverResource has posted the result to the main
                        // thread.
                        imageLoaderTracker.onTaskComplete(mUrl, true, 6);
                    } else {
                        // A local path has no network fallback. deliverResource(null) gives a
                        // listener-only caller onErrorResponse(-1), but for a view it returns
                        // silently.
                        if (this.isLocalFile) {
                            // 本地文件加载失败，不再加载网络
                            ILog.v(TAG, "DiskLoader loadImage from local file url failed, ", mUrl);
                            // failed to deliver null display to displays and callbacks.
                            deliverResource(null, false);
                            imageLoaderTracker.onTaskComplete(mUrl, false, 6);
                        } else {
                            ILog.v(TAG, "DiskLoader start load network image : ", mUrl);
                            // When the view still exists, the downloader rereads the URL from the
                            // view's current tag. Example: a DiskLoader for "a" whose view is now
                            // tagged "b" queues a download of "b".
                            ImageView imageView = imageViewRef != null ? imageViewRef.get() : null;
                            if (imageView != null) {
                                mMessageMonitor.addRunnable(new ImageDownloader(mAppContext, imageView, imageType, isFullQuality,
                                        listener, mDiskCacheType));
                            } else {
                                mMessageMonitor.addRunnable(new ImageDownloader(mAppContext, mUrl, imageType, isFullQuality,
                                        listener, mDiskCacheType));
                            }
                        }
                    }
                    // Reaching the lines after this return means mAppContext was null, which ends
                    // the task with code 4.
                    return;
                }

                ILog.v(TAG, "DiskLoader run context is null: ", mUrl);
                imageLoaderTracker.onTaskComplete(mUrl, false, 4);
            }
        }

        @Override
        public void run() {
            // An empty URL returns before any tracker call or delivery, so the task added by
            // onAddTask is never completed.
            if (BaseCoreUtil.isEmpty(mUrl)) {
                ILog.v(TAG, "DiskLoader-->processDiskBitmap() mUrl null: ", mUrl);
                return;
            }
            // Lowers this pool thread's priority, as in the monitors, for the rest of the task.
            android.os.Process.setThreadPriority(10);
            processDiskBitmap();
        }
    }

    /**
     * A network task: rechecks the disk cache, downloads and decodes the image, then caches and
     * delivers it. It is always created with isLocalFile false.
     */
    class ImageDownloader extends CustomRunnableImp {

        /**
         * constructor with ImageView
         */
        public ImageDownloader(Context context, ImageView imageView, ImageType imageType,
                               boolean isFullQuality, ImageListener listener, int diskCacheType) {
            super(context, imageView, imageType, isFullQuality, listener, diskCacheType, false);
        }

        /**
         * constructor with Network Image url.
         */
        public ImageDownloader(Context context, String url, ImageType imageType,
                               boolean isFullQuality, ImageListener listener, int diskCacheType) {
            super(context, url, imageType, isFullQuality, listener, diskCacheType, false);
        }

        /**
         * get bitmap stream
         */
        private void getBitmapStream(Context context, String url, ImageType imageType) {
            // Bad arguments deliver null and report code 7 without making a request.
            if (BaseCoreUtil.isEmpty(url) || context == null || imageType == null) {
                ILog.w(TAG, "ImageDownloader getBitmapStream param error: ", url);
                deliverResource(null, false);
                imageLoaderTracker.onTaskComplete(url, false, 7);
                return;
            }

            // The request is executed synchronously on this worker thread and asks for the body as
            // an InputStream.
            HttpRequest.Builder<InputStream> request = new HttpRequest.Builder<InputStream>()
                    .url(url).genericType(InputStream.class);

            HttpResponse response = request.build().execute();
            // A null response counts as a download failure.
            if (response == null) {
                deliverResource(null, false);
                imageLoaderTracker.onTaskComplete(url, false, 7);
            } else {
                InputStream inputStream = (InputStream) response.getResult();
                // parseImage closes the stream. If decoding fails, null is delivered, but no
                // tracker completion is made on that path.
                Resource resource = parseImage(inputStream, imageType, context);
                if (resource != null) {
                    processResource(resource);
                } else {
                    deliverResource(null, false);
                }
            }
        }

        /**
         * according to whether had disk cache file to deal.
         */
        protected void processDownload() {
            // Checks the disk with hasResource before downloading, so a file already written for
            // this URL, for example by an earlier task, is reused without a request.
            if (!isTargetAlive()) {
                imageLoaderTracker.onTaskComplete(mUrl, false, 4);
            } else {

                if (mAppContext != null) {
                    if (mDiskCache.hasResource(mAppContext, mUrl, mDiskCacheType)) {
                        ILog.v(TAG, "ImageDownloader processDownload file has exits: ", mUrl);
                        // Uses the five-argument lookup without isLocalFile, unlike DiskLoader.
                        Resource dealResource = mDiskCache.getBitmapFromDisk(mAppContext, mUrl, imageType, isFullQuality, mDiskCacheType);
                        //统计
                        errorCount.incrementAndGet();
                        ILog.v(TAG, "ImageDownloader loadImage from disk count: ", errorCount);
                        // displays bitmap and callbacks.
                        deliverResource(dealResource, true);
                        // holder the object of Bitmap or GifDrawable.
                        putResourceToMemory(mUrl, dealResource, imageType);
                        imageLoaderTracker.onTaskComplete(mUrl, true, 6);
                    } else {
                        // Nothing on disk yet, so the image is fetched from the network.
                        getBitmapStream(mAppContext, mUrl, imageType);
                    }
                    return;
                }

                ILog.v(TAG, "ImageDownloader run context is null: ", mUrl);
                imageLoaderTracker.onTaskComplete(mUrl, false, 4);
            }
        }

        /**
         * displays resource and set to disk.
         */
        public void processResource(Resource<?> resource) {
            // cancelCount is incremented on each call, including calls with a null resource.
            cancelCount.incrementAndGet();
            ILog.v(TAG, "ImageDownloader loadImage from network count: ", cancelCount);
            if (resource != null) {
                // Store Bitmap to disk.
                mMessageMonitor2.enqueueBitmap(mAppContext, mUrl, resource, imageType, mDiskCacheType);
                // Only a CIRCLE image that decoded to a Bitmap is rounded. Memory then holds the
                // rounded copy under the CIRCLE key, while the disk gets the original.
                if (imageType == ImageType.CIRCLE && resource.getResource() instanceof Bitmap) {
                    Resource displayResource = new Resource();
                    displayResource.setResource(BitmapUtil.toRoundBitmap((Bitmap) resource.getResource()));
                    // displays display bitmap and callbacks.
                    deliverResource(displayResource, false);
                    // holder the object of Bitmap or GifDrawable.
                    putResourceToMemory(mUrl, displayResource, imageType);
                } else {
                    // displays origin bitmap and callbacks.
                    deliverResource(resource, false);
                    // holder the object of Bitmap or GifDrawable.
                    putResourceToMemory(mUrl, resource, imageType);
                }

                // Success is reported with code 7, the same code used by the download failure
                // paths.
                imageLoaderTracker.onTaskComplete(mUrl, true, 7);
            } else {
                //为干掉downloading tast.
                deliverResource(null, false);
                ILog.w(TAG, "ImageDownloader processDownload download error: ", mUrl);
                imageLoaderTracker.onTaskComplete(mUrl, false, 7);
            }
        }

        @Override
        public void run() {
            // Same guard as DiskLoader.run: an empty URL returns without a tracker completion.
            if (BaseCoreUtil.isEmpty(mUrl)) {
                ILog.v(TAG, "ImageDownloader-->processDownload mUrl null : ", mUrl);
                return;
            }
            android.os.Process.setThreadPriority(10);
            processDownload();
        }
    }

    @Override
    protected void doLoadImage(Context context, final ImageView imageView, String url,
                               ImageType imageType, final ImageListener listener, boolean isFullQuality) {
        // Registers the task before any lookup. Each path below then completes it with a code,
        // except the early returns inside the tasks.
        imageLoaderTracker.onAddTask(url, false);
        ILog.i(TAG, "loadImageImpl(), image loaded by normal loader, url=", url);
        if (imageView != null) {
            ILog.i(TAG, "loadImageImpl(), view=", imageView.getClass().getName());
        }

        // A null type is inferred from the URL suffix; see resetImageType.
        if (imageType == null) {
            imageType = resetImageType(url);
        }

        /**
         * if file exists.
         */
        boolean isLocalFile = false;
        // A URL that is not http or https and names an existing regular file is treated as local.
        // Example: an existing "/sdcard/a.png" is local, while a missing path stays non-local and
        // goes on to the network download.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            File file = new File(url);
            if (file.exists() && file.isFile()) {
                isLocalFile = true;
            }
        }
        // The memory lookup uses the possibly inferred type, so a GIF URL loaded earlier as JPG
        // misses here.
        Resource resource = getBitmapFromMemory(url, imageType);
        Object object = resource == null ? null : resource.getResource();
        if (object != null) {
            ILog.v(TAG, "loadImageImpl() from memory: ", url);
            imageLoaderTracker.onTaskComplete(url, true, 5);
            // A Bitmap cached under the GIF type falls into the else branch and is neither
            // displayed nor sent to the listener.
            if (object instanceof Bitmap && !imageType.equals(ImageType.GIF)) {
                // The view is set only when its tag equals url. If the tag differs, only the
                // listener is notified.
                if (imageView != null && url.equals(imageView.getTag())) {
                    imageView.setImageBitmap((Bitmap) object);
                    if (listener == null) {
                        return;
                    }
                    listener.onSuccessResponse((Bitmap) object, url);
                } else {
                    if (listener == null) {
                        return;
                    }
                    listener.onSuccessResponse((Bitmap) object, url);
                }
            } else {
                // GIF hits update the view only; the listener is not called.
                if (object instanceof GifDrawable) {
                    if (imageView != null) {
                        imageView.setImageDrawable((GifDrawable) object);
                    }
                }
            }
            return;
        }
        /**
         * not in memory cache, start load it form disk or network.
         */
        ILog.v(TAG, "loadImageImpl(), start loadImage from disk...");

        // Loads started from here always use disk cache type 0.
        if (imageView != null) {
            getBitmapFromDisk(context, imageView, imageType, isFullQuality, listener, 0, isLocalFile);
        } else {
            getBitmapFromDisk(context, url, imageType, isFullQuality, listener, 0, isLocalFile);
        }
    }

    @Override
    protected void doLoadNetworkImage(final Context context, final String url, final ImageListener listener, final boolean isFullQuality,
                                      FetchLevel fetchLevel) {
        ILog.i(TAG, "fetchBitmapRawDataImpl(), url=", url, ", isFullQuality=", isFullQuality, ", fetchLevel=",
                fetchLevel.name());
        // Tries memory, then the disk, then the network. Only a bitmap obtained from the network
        // fallback is written back through putBitmapToCache.
        if (fetchLevel == FetchLevel.NETWORK_AND_CACHE) {
            /*
             * fetch level is 'network and cache'. this means it will return a
			 * cache data directly if it has cache, no matter what the cache is
			 * expired; check the block below for details.
			 */
            Resource resource = getBitmapFromMemory(url, ImageType.JPG);
            // A memory hit is cast to Bitmap and handed to the listener directly on the calling
            // thread.
            if (resource != null) {
                listener.onSuccessResponse((Bitmap) resource.getResource(), url);
            } else {
                // Passing isLocalFile as true stops DiskLoader from queuing a download on a miss.
                // It delivers null instead, which a URL-only task turns into onErrorResponse(-1),
                // and that triggers the fallback below.
                getBitmapFromDisk(context, url, ImageType.JPG, isFullQuality, new ImageListener() {

                    @Override
                    public void onSuccessResponse(Bitmap response, String requestUrl) {
                        listener.onSuccessResponse(response, requestUrl);
                    }

                    @Override
                    public void onErrorResponse(int error) {
                        // Requests the URL again at FetchLevel.NETWORK_ONLY. On success the bitmap
                        // is stored through putBitmapToCache as JPG with type 0, so the next
                        // lookup can find it in memory or on disk.
                        loadImage(context, url, null, new ImageListener() {
                            @Override
                            public void onErrorResponse(int errCode) {
                                listener.onErrorResponse(errCode);
                            }

                            @Override
                            public void onSuccessResponse(Bitmap response, String requestUrl) {
                                putBitmapToCache(context, requestUrl, response);
                                listener.onSuccessResponse(response, requestUrl);
                            }
                        }, isFullQuality, FetchLevel.NETWORK_ONLY);
                    }
                }, 0, true);
            }
        } else if (fetchLevel == FetchLevel.NETWORK_ONLY) {
            /*
             * fetch level is 'network', this means it will send a request for
			 * image directly, and never deal with mem or disk cache before.
			 */
            new HttpRequest.Builder<Bitmap>().url(url).parser(new IResponseParser<Bitmap>() {
                @Override
                public Bitmap parse(byte[] rawData, String encode) {
                    // With full quality, the raw bytes are decoded as they are; otherwise
                    // BitmapUtil.decodeBitmap is applied. This path reads and writes no cache
                    // itself.
                    return isFullQuality ? BitmapFactory.decodeByteArray(rawData, 0, rawData.length) : BitmapUtil.decodeBitmap(context, rawData);
                }
            }).genericType(Bitmap.class).build().sendRequest(new INetworkCallback<Bitmap>() {

                @Override
                public void onErrorResponse(Exception e) {
                    // Every request failure reaches the listener as -1, and the exception is only
                    // logged.
                    listener.onErrorResponse(-1);
                    ILog.e(TAG, e);
                }

                @Override
                public void onResponse(Bitmap response) {
                    listener.onSuccessResponse(response, url);
                }
            });
        } else {
            /*
             * fetch level is 'local', this means it will check mem cache first,
			 * then check disk, and do not send a new request. we defined this
			 * as using the regular process of image-loading.
			 */
            loadImage(context, url, null, listener, isFullQuality);
        }
    }
}
