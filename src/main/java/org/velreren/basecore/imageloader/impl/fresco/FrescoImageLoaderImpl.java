/*
 * Loads images through Fresco for the AbstractImageLoader contract, with an OkHttp client used for
 * network fetching. Load calls become ImageRequest objects and go to submitRequest, which rewrites
 * local paths and android.resource URIs, tags the view with the result, shows a placeholder and
 * then picks one of two paths. A SimpleDraweeView with no listener is driven by a Fresco
 * controller. Everything else goes through the image pipeline, where a data subscriber first
 * checks the shared memory cache, then copies the decoded bitmap and delivers it on the main
 * thread. Both paths call Fresco's static entry points, so init, which runs initFresco, must come
 * before any load.
 */
package org.velreren.basecore.imageloader.impl.fresco;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import androidx.annotation.MainThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.common.logging.FLog;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.PriorityThreadFactory;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ILog;
import org.velreren.basecore.imageloader.ImageLoaderConfig;
import org.velreren.basecore.imageloader.ImageRequest;
import org.velreren.basecore.imageloader.impl.legacy.ImageMemoryCache;

/**
 * A simple implementation of {@link AbstractImageLoader}, based on the Fresco API.
 */
public class FrescoImageLoaderImpl extends AbstractImageLoader
{
    private static final String TAG = "FrescoImageLoaderImpl";

    /**
     * Size of the fixed pool on which data subscribers receive pipeline results; each result is
     * copied on that pool before being posted to the main thread.
     */
    private static final int NUM_BACKGROUND_THREADS = 2;

    /**
     * The class is looked up by name instead of being referenced directly, so the loader still
     * runs when that widget is absent (see getDraweeViewClass).
     */
    private static final String QYDRAWEEVIEW_CLASS_NAME = "org.velreren.basecore.widget.QiyiDraweeView";

    // 用于反射
    private static Class<?> sDraweeViewClazz;

    /**
     * Kept so that init can hand it to initFresco, where it becomes the basis of Fresco's network
     * fetcher.
     */
    private final OkHttpClient mOkHttpClient;
    private final Executor mBackgroundExecutor;

    public FrescoImageLoaderImpl(ImageMemoryCache cache)
    {
        this(cache, new OkHttpClient());
    }

    /**
     * FrescoImageLoader uses a bitmap cache to improve performance,
     * so you have to provide an instance of bitmap cache.
     *
     * @param cache the implementation of bitmap cache
     * @param client the client used for network fetching
     */
    public FrescoImageLoaderImpl(ImageMemoryCache cache, OkHttpClient client)
    {
        super(cache);

        mOkHttpClient = client;

        // The threads run at background priority, so copying decoded bitmaps does not compete with
        // the UI thread.
        mBackgroundExecutor = Executors.newFixedThreadPool(NUM_BACKGROUND_THREADS,
                new PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND));
    }

    /**
     * convert an absolute path or android resource uri to a {@link Uri} string, the internal use.
     * @param originUri an absolute path or uri string
     * @return originUri if the file does not exist or nothing is converted, else the converted uri string
     */
    private String getCompactUri(String originUri)
    {
        Uri compactUri = null;

        if (originUri.startsWith("/")) {
            File file = new File(originUri);
            if (file.exists() && file.isFile()) {
                compactUri = Uri.fromFile(file);
            }
        } else if (originUri.startsWith("android.resource://")) {
            Uri originUriNative = Uri.parse(originUri);
            compactUri =
                    new Uri.Builder().scheme("res")
                            .authority(originUriNative.getAuthority())
                            .path(originUriNative.getPath())
                            .build();
        }

        return compactUri == null ? originUri : compactUri.toString();
    }

    private Class<?> getDraweeViewClass()
    {
        // The class is cached in a static field after the first successful lookup. If it is
        // missing, each call retries the lookup, logs again and returns null.
        if (sDraweeViewClazz != null) return sDraweeViewClazz;

        synchronized (FrescoImageLoaderImpl.class) {
            try {
                sDraweeViewClazz = Class.forName(QYDRAWEEVIEW_CLASS_NAME);
            } catch (ClassNotFoundException ex) {
                ILog.e(TAG, "cannot find class ", QYDRAWEEVIEW_CLASS_NAME);
            }
        }

        return sDraweeViewClazz;
    }

    /**
     * Picks the decode size hint. With no view, effect requests get sDm's full width and height,
     * and other requests get sDm's width, a height of 1 and a maximum bitmap size of 400*960 =
     * 384000. With a view, a positive layout size wins; otherwise the view's max size is used.
     */
    private ResizeOptions getResizeOption(ImageView view, boolean isEffectFuncs)
    {
        ResizeOptions options;

        if (view == null) {
            if (isEffectFuncs) {
                options = new ResizeOptions(sDm.widthPixels, sDm.heightPixels);
            } else {
                options = new ResizeOptions(sDm.widthPixels, 1, 400f * 960f);
            }
            return options;
        }

        ViewGroup.LayoutParams params = view.getLayoutParams();
        int maxWidth = Integer.MAX_VALUE;
        int maxHeight = Integer.MAX_VALUE;
        // Before API 16 these getters do not exist, so the limits stay at Integer.MAX_VALUE and
        // fall through to the sDm checks below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            maxWidth = view.getMaxWidth();
            maxHeight = view.getMaxHeight();
        }

        // Example: a WRAP_CONTENT width (-2) with no maxWidth set (Integer.MAX_VALUE) and an sDm
        // width of 1080 gives a width of 1080.
        int width = maxWidth;
        if (params != null && params.width > 0) {
            width = params.width;
        } else if (width > sDm.widthPixels) {
            width = sDm.widthPixels;
        }

        int height = maxHeight;
        if (params != null && params.height > 0) {
            height = params.height;
        } else if (height > sDm.heightPixels) {
            // Unlike the width, an unbounded height larger than sDm's height becomes 1 instead of
            // being capped; a maxHeight at or below sDm's height is kept as is.
            height = 1;
        }

        options = new ResizeOptions(width, height);

        return options;
    }

    /**
     * Init the fresco image loader, fresco require a global context.
     *
     * @param context the global context
     * @param client the client used for network fetching
     * @param sslFactory the fallback ssl socket factory, may be null
     */
    public static synchronized void initFresco(Context context, OkHttpClient client, SSLSocketFactory sslFactory)
    {
        // Fresco can be initialized only once per process, so later calls, including those from
        // other loader instances, return here with their client and SSL factory unused. The method
        // is synchronized so that two concurrent callers cannot both pass this check.
        if (Fresco.hasBeenInitialized()) return;

        try {
            // logger
            FLog.setMinimumLoggingLevel(ILog.getLogLevel());

            // listeners
            Set<RequestListener> listeners = new HashSet<>();
            // Attaches Fresco's request logging listener; its output follows the FLog level copied
            // from ILog above.
            listeners.add(new RequestLoggingListener());

            // fetcher
            OkHttpNetworkFetcher networkFetcher = (sslFactory != null) ? new QYNetworkRetryFetcher(client, sslFactory)
                    : new OkHttpNetworkFetcher(client);

            // Fresco 配置
            ImagePipelineConfig frescoConfig =
                    ImagePipelineConfig.newBuilder(context)
                            .setRequestListeners(listeners)
                            .setBitmapsConfig(Bitmap.Config.ARGB_8888)
                            .setNetworkFetcher(networkFetcher)
                            .setDownsampleEnabled(true)
                            .build();
            // With a fallback SSL factory, the fetcher retries SSL failures (see
            // QYNetworkRetryFetcher). Enabling downsampling lets each request's ResizeOptions
            // apply at decode time. Any Throwable thrown in this block is only logged, so the
            // caller is not told that init failed.
            Fresco.initialize(context, frescoConfig);
        } catch (Throwable e) {
            // 保护性代码, 初始化失败时只记录日志
            ILog.e(TAG, "fresco init failed with exception");
        }
    }

    /**
     * Load a network image by the {@link com.facebook.drawee.view.SimpleDraweeView}
     * @param view the target view
     * @param uri the image uri
     * @param needLimitSize passed to the resize option calculation
     * @param level data fetching level
     */
    private void loadImageInternal(SimpleDraweeView view, Uri uri, boolean needLimitSize, final FetchLevel level)
    {
        ILog.i(TAG, "loadImageInternal(), this is a SimpleDraweeView, ", view.getClass().getName(), ", url=", uri);

        // 特殊SimpleDraweeView，如果是QiyiDraweeView或子类，规避掉
        Class<?> viewClazz = getDraweeViewClass();
        // Views of the configured widget class or its subclasses get only the URI, with no resize
        // options, listener, stats or fetch level, so their own setImageURI logic decides how to
        // load.
        if ((viewClazz != null) && viewClazz.isInstance(view)) {
            ILog.v(TAG, "loadImageInternal(), this is a QiyiDraweeView or subclass");
            view.setImageURI(uri);
            return;
        }

        // 加载数据，SimpleDraweeView自带ControllerListener机制
        final String urlString = uri.toString();
        // On this path stats are reported only through the controller listener; the bitmap memory
        // cache is neither read nor filled.
        BaseControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>()
        {
            @Override
            public void onFailure(String id, Throwable throwable)
            {
                super.onFailure(id, throwable);
                loadStatsListener.onLoadComplete(urlString,
                        false, 512);
                ILog.e(TAG, "loadImageInternal() onFailure url=", urlString, throwable);
            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable)
            {
                super.onFinalImageSet(id, imageInfo, animatable);
                if (animatable != null) {
                    // Animated images such as GIF do not play until started, so playback begins
                    // once the final image has been set.
                    animatable.start();
                }
                loadStatsListener.onLoadComplete(urlString,
                        true, 512);
            }
        };

        // Progressive rendering is enabled only when the URL string ends in ".jpg", so a URL with
        // a query after the extension gets none. Decoding the preview frame gives animated images
        // a first frame to show.
        ImageRequestBuilder imageRequestBuilder =
                ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(getResizeOption(view, needLimitSize))
                        .setProgressiveRenderingEnabled(urlString.endsWith(".jpg"))
                        .setImageDecodeOptions(
                                ImageDecodeOptions.newBuilder()
                                        .setDecodePreviewFrame(true).build());

        // NETWORK_ONLY skips Fresco's disk cache, while other levels keep the pipeline's default
        // cache lookups.
        if (level == FetchLevel.NETWORK_ONLY) {
            imageRequestBuilder.disableDiskCache();
        }

        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();

        // Passing the view's current controller lets Fresco reuse it when the view is rebound,
        // instead of building a new one each time.
        view.setController(
                builder
                        .setImageRequest(imageRequestBuilder.build())
                        .setControllerListener(listener)
                        .setOldController(view.getController())
                        .build());

    }
    /**
     * raw interface to fetch a image data
     * @param listener callback
     * @param level data fetching level
     */
    private void loadImageWithDataSubscribers(ImageView view, Uri uri, ImageListener listener, boolean needLimitSize, FetchLevel level)
    {
        ILog.i(TAG, view == null
                ? new Object[]{"loadImageWithDataSubscribers(), this has a listener and no view, url=", uri}
                : new Object[]{"loadImageWithDataSubscribers(), this is a view, ", view.getClass().getName()});
        final String url = uri.toString();
        // The memory cache key is the rewritten URI string, and a recycled bitmap counts as a
        // miss. On a hit, the view and listener are served synchronously on the calling thread and
        // no completion stats are reported.
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null && !bitmap.isRecycled()) {
            if (view != null) {
                view.setImageBitmap(bitmap);
            }
            if (listener != null) {
                listener.onSuccessResponse(bitmap, url);
            }
            ILog.d(TAG, "loadImageWithDataSubscribers() ImageMemoryCache hit, key=", url);
            return;
        }

        // 加载数据
        BaseDataSubscriber<CloseableReference<CloseableImage>> dataSubscriber =
                new InnerDataSubscriber(view, url, listener)
                {
                    // Runs on the main thread, posted by InnerDataSubscriber. The bitmap here is
                    // the copy made there, so the memory cache stores the copy and not Fresco's
                    // bitmap.
                    @Override
                    protected void deliverBitmap(final Bitmap bitmap)
                    {
                        if (bitmap != null) {
                            memoryCache.put(url, bitmap);
                        }
                        // deliver bitmap
                        super.deliverBitmap(bitmap);
                        // deliver statics info
                        loadStatsListener.onLoadComplete(mUrl, bitmap != null, 512);
                    }

                    @Override
                    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource)
                    {
                        // super posts the error to the main thread, while the stats and the log
                        // below run immediately on the executor thread.
                        super.onFailureImpl(dataSource);

                        loadStatsListener.onLoadComplete(
                                mUrl, false, 512);
                        ILog.e(TAG, "loadImageWithDataSubscribers() onFailure url=",
                                url, dataSource.getFailureCause());
                    }
                };
        ImageRequestBuilder imageRequestBuilder =
                ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(getResizeOption(view, needLimitSize))
                        .setProgressiveRenderingEnabled(false)
                        .setImageDecodeOptions(
                                ImageDecodeOptions.newBuilder()
                                        .setDecodePreviewFrame(true).build());
        if (level == FetchLevel.NETWORK_ONLY) {
            imageRequestBuilder.disableDiskCache();
        }
        ImagePipeline pipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource =
                pipeline.fetchDecodedImage(imageRequestBuilder.build(), null);
        // Results arrive on mBackgroundExecutor, and the subscriber itself moves delivery to the
        // main thread. The fetch is not tied to the view, so it is not cancelled if the view is
        // reused; the tag check in deliverBitmap covers that case.
        dataSource.subscribe(dataSubscriber, mBackgroundExecutor);
    }

    private void loadPlaceholderImage(View view, int placeholderResId)
    {
        // Resource ids of 0 or below mean that there is no placeholder.
        if ((view == null) || (placeholderResId <= 0)) return;

        if (view instanceof SimpleDraweeView) {
            SimpleDraweeView simpleView = (SimpleDraweeView)view;
            GenericDraweeHierarchy hierarchy = simpleView.getHierarchy();
            // For a drawee, the placeholder goes into its hierarchy so that Fresco shows it until
            // the image arrives; the same hierarchy instance is set back on the view.
            hierarchy.setPlaceholderImage(placeholderResId);
            simpleView.setHierarchy(hierarchy);
        } else if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(placeholderResId);
        }
    }

    @Override
    protected void loadImageImpl(Context context, ImageView imageView, String url, ImageListener listener, boolean needLimitSize) {
        // Load start is reported only from this entry point; fetchBitmapRawDataImpl does not
        // report it.
        loadStatsListener.onLoadStart(url, 512);
        ILog.i(TAG, "loadImageImpl(), image loaded by fresco loader, url=", url);

        // submit request
        ImageRequest request = new ImageRequest.ImageRequestBuilder()
                .with(context)
                .uri(url)
                .listener(listener)
                .fetchLevel(FetchLevel.FULL_FETCH)
                .isFullQuality(needLimitSize)
                .into(imageView)
                .build();
        // Always uses FULL_FETCH. needLimitSize travels as isFullQuality and reaches
        // getResizeOption as its isEffectFuncs argument. Whether a listener is present later
        // decides if a drawee takes the controller path.
        submitRequest(request);
    }

    @Override
    protected void fetchBitmapRawDataImpl(Context context, String url, ImageListener listener,
                                           boolean needLimitSize, FetchLevel level)
    {
        // No view is attached, so submitRequest always takes the subscriber path and only the
        // listener receives the bitmap.
        ILog.i(TAG, "fetchBitmapRawDataImpl(), url=", url, ", isFullQuality=",
                needLimitSize, ", fetchLevel=", level.name());

        // submit request
        ImageRequest request = new ImageRequest.ImageRequestBuilder()
                .with(context)
                .uri(url)
                .listener(listener)
                .isFullQuality(needLimitSize)
                .fetchLevel(level)
                .build();
        submitRequest(request);
    }

    @Override
    protected void setPaused(boolean paused)
    {
        // The base class state is updated first, then Fresco's pipeline is paused or resumed to
        // match.
        super.setPaused(paused);

        if (paused) {
            Fresco.getImagePipeline().pause();
        } else {
            Fresco.getImagePipeline().resume();
        }
    }

    @Override
    public synchronized void init(ImageLoaderConfig config)
    {
        // Because initFresco returns early once Fresco is set up, only the first loader to call
        // init decides the network client and fallback SSL factory.
        super.init(config);

        // init fresco
        initFresco(config.getGlobalContext(), mOkHttpClient, config.getFallbackSSLSocketFactory());
    }

    /**
     * Submit a request
     * @param request the image request
     */
    @Override
    protected void submitRequest(ImageRequest request)
    {
        View view = request.getView();
        String originUri = request.getUri();
        // The rewritten URI is used for the view tag, the memory cache key and the fetch, so all
        // three agree.
        String imageUri = getCompactUri(originUri);
        ImageListener listener = request.getImageListener();
        boolean needLimitSize = request.isFullQuality();
        FetchLevel fecthLevel = request.getFetchLevel();
        int placeholer = request.getPlaceholderId();

        // set tag
        if (view != null) {
            // The tag lets InnerDataSubscriber.deliverBitmap skip a late result when the view has
            // since been given a different URI.
            view.setTag(imageUri);
        }

        // load placeholder
        loadPlaceholderImage(view, placeholer);

        // load network image
        if ((listener == null) && (view instanceof SimpleDraweeView)) { // display mode load
            // Only a drawee with no listener uses the controller path; a drawee with a listener
            // goes through the subscriber and has its bitmap set directly.
            loadImageInternal((SimpleDraweeView)view, Uri.parse(imageUri), needLimitSize, fecthLevel);
        } else { // raw fetch image data
            // The view must be null or an ImageView here, or the cast throws ClassCastException;
            // SimpleDraweeView is an ImageView, so drawees with listeners pass.
            loadImageWithDataSubscribers((ImageView)view,
                    Uri.parse(imageUri), listener, needLimitSize, fecthLevel);
        }
    }

    /**
     * Receives one pipeline result on the executor, extracts a bitmap, copies it and posts either
     * the copy or an error to the main thread. The view is held weakly so that a pending fetch
     * does not keep it alive.
     */
    private static class InnerDataSubscriber extends BaseDataSubscriber<CloseableReference<CloseableImage>>
    {
        /**
         * All delivery is posted through this handler, so deliverBitmap and deliverError always
         * run on the main thread.
         */
        static Handler sMainHandler = new Handler(Looper.getMainLooper());

        WeakReference<ImageView> mViewRef = null;
        ImageListener listener = null;
        String mUrl = "";

        InnerDataSubscriber(ImageView view, String url, ImageListener listener)
        {
            if (view != null) {
                mViewRef = new WeakReference<>(view);
            }
            this.listener = listener;
            this.mUrl = url;
        }

        @MainThread
        protected void deliverBitmap(Bitmap bitmap)
        {
            // A null or recycled bitmap reaches the listener as error code -3; without a listener
            // it is dropped.
            if (bitmap == null || bitmap.isRecycled()) {
                if (listener == null) return;
                listener.onErrorResponse(-3);
                return;
            }

            if ((mViewRef != null) && (mViewRef.get() != null)) {
                ImageView view = mViewRef.get();
                // The bitmap is set only if the view is still tagged with this URL, so a view
                // reused for another URL keeps its new image. The listener is still notified
                // either way.
                if ((view != null) && (view.getTag() instanceof String)
                        && mUrl.equals(view.getTag())) {
                    view.setImageBitmap(bitmap);
                }
            }

            if (listener != null) {
                listener.onSuccessResponse(bitmap, mUrl);
            }
        }

        protected void deliverError(Throwable failureCause)
        {
            if (listener != null) {
                // Gives code 3 when the pipeline supplied a failure cause and 2 when it did not,
                // which is also the outcome for a finished result with no usable bitmap.
                listener.onErrorResponse((failureCause != null) ? 3 : 2);
            }
        }

        @Override
        protected void onFailureImpl(
                final DataSource<CloseableReference<CloseableImage>> dataSource)
        {
            sMainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    deliverError(dataSource.getFailureCause());
                }
            });
        }

        // copies the bitmap and delivers it, or an error, on the main thread
        protected void onNewResultImpl(final Bitmap bitmap)
        {
            if (bitmap != null && !bitmap.isRecycled()) {
                // The copy outlives the finally block that closes Fresco's references. Bitmap.copy
                // can return null, and that null then reaches deliverBitmap and becomes error -3.
                final Bitmap copy = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
                sMainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        deliverBitmap(copy);
                    }
                });
            } else {
                sMainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        deliverError(null);
                    }
                });
            }

        }

        @Override
        protected void onNewResultImpl(
                DataSource<CloseableReference<CloseableImage>> dataSource)
        {
            // Intermediate results, such as progressive JPEG scans, are ignored, so each
            // subscriber delivers at most once, from the final result.
            if (!dataSource.isFinished()) {
                return;
            }

            final Bitmap previewBitmap;
            CloseableReference<CloseableImage> imageReference =
                    dataSource.getResult();
            CloseableReference<Bitmap> bitmapReference = null;
            // A static image gives its underlying bitmap. An animated image gives only its preview
            // frame, which exists because the requests enable setDecodePreviewFrame. Anything else
            // yields null and ends as error 2.
            if (imageReference != null
                    && imageReference.get() instanceof CloseableBitmap) {
                previewBitmap =
                        ((CloseableBitmap) imageReference.get())
                                .getUnderlyingBitmap();
            } else if (imageReference != null
                    && imageReference.get() instanceof CloseableAnimatedImage) {
                bitmapReference =
                        ((CloseableAnimatedImage) imageReference.get())
                                .getImageResult().getPreviewBitmap();
                if (bitmapReference != null) {
                    previewBitmap = bitmapReference.get();
                } else {
                    previewBitmap = null;
                }
            } else {
                previewBitmap = null;
            }

            try {
                this.onNewResultImpl(previewBitmap);
            } finally {
                // Both references are closed only after the synchronous copy above, so nothing
                // after this point uses pipeline memory.
                CloseableReference.closeSafely(imageReference);
                CloseableReference.closeSafely(bitmapReference);
            }
        }
    }
}
