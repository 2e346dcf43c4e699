/*
 * Image loader backed by the Fresco library. init configures and starts Fresco once per process.
 * Each setImageUrl overload first calls isInit, may then replace the view's drawee hierarchy to
 * set placeholder, failure image or rounding, and then binds a new DraweeController for the URL.
 * When a listener is supplied, the placeholder, rounding and radii overloads start a second decode
 * of the same URL through the image pipeline and deliver the resulting Bitmap through a
 * BaseBitmapDataSubscriber. The three-argument overload instead reports only the size, taken from
 * the controller listener.
 */
package org.teldetix.video.image.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import androidx.annotation.Nullable;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.logging.FLog;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.velreren.baselib.utils.StringUtils;

import java.util.HashSet;
import java.util.Set;

import org.teldetix.video.image.BaseImageLoader;
import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.image.listener.ImageResultListener;
import org.velreren.android.corejar.debug.DebugLog;

public class FrescoLoader extends BaseImageLoader {


    /**
     * Because the context is stored here, isInit never triggers init when it is non-null, so init
     * must be called explicitly after construction.
     */
    public FrescoLoader(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 各种初始化处理；如设置监听listensers
     */
    @Override
    public void init() {
        // Any Throwable during setup is printed and not rethrown.
        try {
            // This guard makes repeated init calls, such as when bindAdapter binds another
            // FrescoLoader, leave the existing configuration in place.
            if (!Fresco.hasBeenInitialized()) {
                // The application context replaces the stored one only on this path. When Fresco
                // was already initialized, mContext stays the constructor's context, and the
                // pipeline fetches below also use it as the caller context.
                mContext = mContext.getApplicationContext();
                // Uses VERBOSE when DebugLog.isDebug() is true, and the raw level 8 otherwise.
                FLog.setMinimumLoggingLevel(DebugLog.isDebug()? FLog.VERBOSE : 8);
                Set<RequestListener> listeners = new HashSet<>();
                listeners.add(new RequestLoggingListener());
                // Every request is logged through RequestLoggingListener, bitmaps decode as
                // ARGB_8888, and downsampling lets the view's ResizeOptions shrink images during
                // decode.
                ImagePipelineConfig config = ImagePipelineConfig.newBuilder(mContext)
                        .setRequestListeners(listeners)
                        .setBitmapsConfig(Bitmap.Config.ARGB_8888)
                        .setDownsampleEnabled(true)
                        .build();
                Fresco.initialize(mContext, config);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setImageUrl(final PlayerDraweView view, final String url, final Drawable placeholder, final Drawable failure) {

        super.isInit(view.getContext());

        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(view.getResources())
                .setPlaceholderImage(placeholder)
                .setFailureImage(failure)
                .build();

        // A fresh hierarchy replaces whatever rounding or drawables an earlier call set on this
        // view.
        view.setHierarchy(hierarchy);

        // Resize options come from view.getResizeOption() for each request.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(view.getResizeOption())
                .setImageDecodeOptions(ImageDecodeOptions.newBuilder()
                        .setDecodePreviewFrame(true)
                        .build())
                .build();

        // Auto-play starts animated images as soon as they are set.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setImageRequest(request)
                .build();

        view.setController(controller);

    }

    /**
     * Binds the URL directly with setUri, so no resize options apply and the view keeps its
     * current hierarchy. The listener learns the outcome from the controller: on success it
     * receives a null bitmap with the final image's width and height.
     */
    public void setImageUrl(final PlayerDraweView view, final String url, final ImageResultListener listener) {
        super.isInit(view.getContext());

        ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {

            @Override
            public void onFailure(String id, Throwable throwable) {
                if (listener != null) {
                    // Fresco's throwable is dropped; the listener gets -1 and the URL.
                    listener.fail(-1, url);
                }
            }

            @Override
            public void onFinalImageSet(
                    String id,
                    @Nullable ImageInfo imageInfo,
                    @Nullable Animatable animatable) {
                if (listener != null) {
                    listener.success(null, imageInfo.getWidth(), imageInfo.getHeight(), url);
                }
            }
        };

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true).setControllerListener(controllerListener)
                .setUri(url)
                .build();
        view.setController(controller);
    }

    @Override
    public void setImageUrl(final PlayerDraweView view, final String url, final ImageResultListener listener, final Drawable placeholder, final Drawable failure) {

        super.isInit(view.getContext());

        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(view.getResources())
                .setPlaceholderImage(placeholder)
                .setFailureImage(failure)
                .build();
        view.setHierarchy(hierarchy);

        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(view.getResizeOption())
                .setImageDecodeOptions(ImageDecodeOptions.newBuilder()
                        .setDecodePreviewFrame(true)
                        .build())
                .build();

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setImageRequest(request)
                .build();
        view.setController(controller);

        // The fetch below only feeds the listener.
        if (null == listener) {
            return;
        }

        // fetchDecodedImage decodes the same request separately from the controller, with mContext
        // as the caller context.
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(request, mContext);

        BaseBitmapDataSubscriber baseBitmapSubscriber = new BaseBitmapDataSubscriber() {

            @Override
            public void onFailureImpl(DataSource dataSource) {
                if (listener != null) {
                    listener.fail(-1, url);
                }
            }

            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                if (listener != null) {
                    // A result without a bitmap, such as a non-bitmap image, counts as a failure.
                    if (bitmap == null) {
                        listener.fail(-1, url);
                        return;
                    }
                    // The bitmap belongs to the data source and is only guaranteed valid during
                    // this callback, so a listener that keeps it must copy it.
                    listener.success(bitmap, bitmap.getWidth(), bitmap.getHeight(), url);
                }
            }

        };
        // CallerThreadExecutor runs the callbacks on whichever thread delivers the result, so
        // listeners cannot rely on being on the main thread.
        dataSource.subscribe(baseBitmapSubscriber, CallerThreadExecutor.getInstance());
    }

    @Override
    public void setImageUrl(final PlayerDraweView view, final String url, final ImageResultListener listener, final boolean isRound, final int borderWidth, final boolean withBorder) {
        super.isInit(view.getContext());
        GenericDraweeHierarchyBuilder builder;
        // isRound makes a circle and, when withBorder is set, adds a border of width 6 in a fixed
        // colour with BITMAP_ONLY rounding. Otherwise the corners get radius borderWidth * 2, so 5
        // gives 10.
        if (isRound) {
            RoundingParams params = new RoundingParams();
            params.setRoundAsCircle(true);
            if (withBorder) {
                params.setBorder(0xffe1e1e1, 6);
                params.setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY);
            }
            builder = new GenericDraweeHierarchyBuilder(view.getResources())
                    .setRoundingParams(params);
        } else{
            builder = new GenericDraweeHierarchyBuilder(view.getResources())
                    .setRoundingParams(RoundingParams.fromCornersRadius(borderWidth * 2f));
        }

        GenericDraweeHierarchy hierarchy = builder.build();
        view.setHierarchy(hierarchy);

        // The displayed image uses setUri without resize options, while the listener fetch below
        // builds its own sized request, so the two loads can decode at different sizes.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(url)
                .build();
        view.setController(controller);

        if (null == listener) {
            return;
        }

        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(view.getResizeOption())
                .setImageDecodeOptions(ImageDecodeOptions.newBuilder()
                        .setDecodePreviewFrame(true)
                        .build())
                .build();

        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(request, mContext);

        BaseBitmapDataSubscriber baseBitmapSubscriber = new BaseBitmapDataSubscriber() {

            @Override
            public void onFailureImpl(DataSource dataSource) {
                if (listener != null) {
                    listener.fail(-1, url);
                }
            }

            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                if (listener != null) {
                    if (bitmap == null) {
                        listener.fail(-1, url);
                        return;
                    }
                    listener.success(bitmap, bitmap.getWidth(), bitmap.getHeight(), url);
                }
            }

        };
        dataSource.subscribe(baseBitmapSubscriber, CallerThreadExecutor.getInstance());
    }

    @Override
    public void setImageUrl(final PlayerDraweView view, final String url, final ImageResultListener listener, float[] radii) {
        super.isInit(view.getContext());
        // radii must hold eight values, two per corner, clockwise from the top-left.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(view.getResources())
                .setRoundingParams(RoundingParams.fromCornersRadii(radii))
                .build();

        view.setHierarchy(hierarchy);

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(url)
                .build();

        view.setController(controller);

        if (null == listener) {
            return;
        }

        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(view.getResizeOption())
                .setImageDecodeOptions(ImageDecodeOptions.newBuilder()
                        .setDecodePreviewFrame(true)
                        .build())
                .build();

        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(request, mContext);

        BaseBitmapDataSubscriber baseBitmapSubscriber = new BaseBitmapDataSubscriber() {

            @Override
            public void onFailureImpl(DataSource dataSource) {
                if (listener != null) {
                    listener.fail(-1, url);
                }
            }

            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                if (listener != null) {
                    if (bitmap == null) {
                        listener.fail(-1, url);
                        return;
                    }
                    listener.success(bitmap, bitmap.getWidth(), bitmap.getHeight(), url);
                }
            }

        };
        dataSource.subscribe(baseBitmapSubscriber, CallerThreadExecutor.getInstance());
    }


    /**
     * Reads optional extras by position when StringUtils.isEmpty(ms, 1) is false: ms[0] as a
     * Boolean isBitmap flag, ms[1] as the placeholder and ms[2] as the failure Drawable, skipping
     * any entry of another type. For example, {false, p, f} evicts the URL from the caches,
     * installs p and f, and then loads.
     */
    @Override
    public void setImageUrl(final PlayerDraweView view, final String url, Object... ms) {
        super.isInit(view.getContext());
        boolean isBitmap = true;
        Drawable p = null;
        Drawable f = null;
        if (!StringUtils.isEmpty(ms, 1)) {
            if (ms[0] instanceof Boolean) {
                isBitmap = (boolean) ms[0];
            }
            if (ms.length > 1 && ms[1] instanceof Drawable) {
                p = (Drawable) ms[1];
            }
            if (ms.length > 2 && ms[2] instanceof Drawable) {
                f = (Drawable) ms[2];
            }
        }

        // The hierarchy is replaced only when both drawables are given; otherwise the view keeps
        // the one from earlier calls.
        if (null != p && null != f) {
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(view.getResources())
                    .setPlaceholderImage(p) //加载完成前显示的图
                    .setFailureImage(f) //加载失败后显示的失败图
                    .build();

            view.setHierarchy(hierarchy);
        }

        ImageRequestBuilder builder = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(view.getResizeOption())
                .setImageDecodeOptions(ImageDecodeOptions.newBuilder()
                        .setDecodePreviewFrame(true)
                        .build());
        if (!isBitmap) {
            // When isBitmap is false, the URL is evicted from Fresco's memory and disk caches
            // before the request, so it is fetched again.
            Fresco.getImagePipeline().evictFromCache(Uri.parse(url));
        }
        ImageRequest request = builder.build();

        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setImageRequest(request)
                .build();

        view.setController(draweeController);
    }

}
