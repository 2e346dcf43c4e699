/*
 * Loads a URI into a Fresco drawee with a decode size taken from its layout or the screen, and
 * reports the start and end of each load to ImageLoader's shared tracker. setImageURI builds the
 * request and a forwarding listener. When the final image arrives, the listener copies the image's
 * pixel size into any layout dimension the params check flags, forwards the event to the caller's
 * listener, then calls onImageBeenSet. getResizeOption reads a screen metrics object that all
 * instances share.
 */
package org.velreren.basecard.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.controller.ForwardingControllerListener;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.lang.ref.WeakReference;

import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;

public class StaticDraweeView extends QiyiDraweeView{
    /**
     * Screen size shared by every instance; getResizeOption fills it in from the view's own
     * resources when either dimension reads zero.
     */
    private static DisplayMetrics sDm = Resources.getSystem().getDisplayMetrics();

    public StaticDraweeView(Context context) {
        super(context);
    }

    public StaticDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StaticDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private ResizeOptions getResizeOption() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (sDm.widthPixels == 0 || sDm.heightPixels == 0) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            sDm.widthPixels = dm.widthPixels;
            sDm.heightPixels = dm.heightPixels;
        }

        // A positive layout width wins; otherwise the max width is capped at the screen width.
        // Example: WRAP_CONTENT (-2), ImageView's default max width Integer.MAX_VALUE and a
        // 1080-pixel-wide screen give 1080.
        int width = (layoutParams != null && layoutParams.width > 0) ? layoutParams.width : Math.min(getMaxWidth(), sDm.widthPixels);
        // Without a positive layout height, the decode height is 1 whenever the max height exceeds
        // the screen height, as with ImageView's default Integer.MAX_VALUE; otherwise the max
        // height is used.
        int height = (layoutParams != null && layoutParams.height > 0) ? layoutParams.height : ((getMaxHeight() > sDm.heightPixels) ? 1 : getMaxHeight());
        return new ResizeOptions(width, height);
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext, ControllerListener<ImageInfo> externalImageListener, boolean isProgressive) {
        // Weak so the pending listener does not keep the view alive when the load outlives it.
        final WeakReference<ImageView> weakView = new WeakReference<ImageView>(this);
        // String.valueOf turns a null uri into "null", so the start and completion reports still
        // share one key.
        final String url = String.valueOf(uri);
        final ForwardingControllerListener<ImageInfo> listener = new ForwardingControllerListener<ImageInfo>() {
            private void updateViewSize(ImageInfo ii, WeakReference<ImageView> view) {
                ImageView v = view.get();
                if (v != null) {
                    // The first flag selects the width and the second the height; only flagged
                    // dimensions take the decoded image's pixel size, and setLayoutParams runs
                    // only when at least one is flagged.
                    Pair<Boolean, Boolean> pair = notSupportParams(getLayoutParams());
                    boolean notSetW = pair.first;
                    boolean notSetH = pair.second;
                    if (notSetW || notSetH) {
                        ViewGroup.LayoutParams params = v.getLayoutParams();
                        if (notSetW)
                            params.width = ii.getWidth();
                        if (notSetH)
                            params.height = ii.getHeight();
                        v.setLayoutParams(params);
                    }
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // Failure is reported before the forwarded listeners run.
                ImageLoader.sImageLoadTracker.onLoadComplete(url, false, 512);
                super.onFailure(id, throwable);
            }

            @Override
            public void onFinalImageSet(String id, ImageInfo ii, Animatable anim) {
                ImageLoader.sImageLoadTracker.onLoadComplete(url, true, 512);
                // The size is applied before forwarding, so external listeners already see the
                // updated layout params.
                updateViewSize(ii, weakView);
                super.onFinalImageSet(id, ii, anim);
                onImageBeenSet();
            }
        };
        final ControllerListener<ImageInfo> mExternalListener = externalImageListener;

        if (mExternalListener != null) {
            // The caller's listener is chained onto the forwarder, so it receives every callback
            // after the tracking code above.
            listener.addListener(mExternalListener);
        }

        ImageRequest request = null;
        // A null uri leaves the request null; the controller is still built and set, just without
        // a request.
        if (uri != null) {
            ImageRequestBuilder reqBuilder = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(getResizeOption())
                    .setProgressiveRenderingEnabled(isProgressive)
                    .setImageDecodeOptions(ImageDecodeOptions.newBuilder().setDecodePreviewFrame(true).build());
            request = reqBuilder.build();
        }

        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(false);
        builder.setCallerContext(callerContext);
        builder.setControllerListener(listener);
        // Passing the current controller lets Fresco reuse it instead of replacing it outright.
        AbstractDraweeController controller = builder.
                setOldController(getController()).build();
        // Start is reported before setController, since setting the controller can begin the fetch
        // and fire the listener callbacks.
        ImageLoader.sImageLoadTracker.onLoadStart(url, 512);
        setController(controller);
    }
}
