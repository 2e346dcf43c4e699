package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.controller.ForwardingControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * The app's image view over fresco's drawee. Every uri goes through
 * {@link #setImageURI(Uri, Object, ControllerListener, boolean)}; animated images play on their
 * own and are handed to the context when it is an {@link AnimatableCollector}, which may stop
 * them.
 */
public class QiyiDraweeView extends SimpleDraweeView {

    /** A context (an activity) that keeps the animated images its views show. */
    public interface AnimatableCollector {
        void collectAnimatables(Animatable animatable);
    }

    private Object mCallerContext;

    public QiyiDraweeView(Context context) {
        super(context);
        init(context, null);
    }

    public QiyiDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public QiyiDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /** Called from every constructor; subclasses read their own attributes here. */
    protected void init(Context context, AttributeSet attrs) {
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        setImageURI(uri, callerContext, null, false);
    }

    /** Shows the image at uriString (null clears it); listener also hears the load. */
    @SuppressWarnings("unchecked")
    public void setImageURI(String uriString, ControllerListener<? super ImageInfo> listener) {
        setImageURI(uriString == null ? null : Uri.parse(uriString), null, (ControllerListener<ImageInfo>) listener, false);
    }

    /**
     * Shows the image at uri (null clears it); listener also hears the load, and isProgressive
     * renders progressive JPEGs while they load.
     */
    public void setImageURI(Uri uri, Object callerContext, ControllerListener<ImageInfo> listener, boolean isProgressive) {
        mCallerContext = callerContext;
        ImageRequest request = uri == null ? null
                : ImageRequestBuilder.newBuilderWithSource(uri).setProgressiveRenderingEnabled(isProgressive).build();
        ForwardingControllerListener<ImageInfo> listeners = new ForwardingControllerListener<>();
        listeners.addListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                if (animatable != null && getContext() instanceof AnimatableCollector) {
                    ((AnimatableCollector) getContext()).collectAnimatables(animatable);
                }
                onImageBeenSet();
            }
        });
        if (listener != null) {
            listeners.addListener(listener);
        }
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setCallerContext(callerContext)
                .setControllerListener(listeners)
                .setAutoPlayAnimations(true)
                .setOldController(getController())
                .build();
        setController(controller);
    }

    /**
     * Which sides of the params (first width, then height) leave the size to the content
     * (wrap_content), so that the image's own size has to be used there.
     */
    protected android.util.Pair<Boolean, Boolean> notSupportParams(android.view.ViewGroup.LayoutParams params) {
        if (params == null) {
            return new android.util.Pair<>(false, false);
        }
        return new android.util.Pair<>(params.width == android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                params.height == android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** The caller context given with the last uri. */
    public Object getCallerViewContext() {
        return mCallerContext;
    }

    /** Tints the image with color while the view is pressed. */
    public void setPressedStateOverlayColor(int color) {
        StateListDrawable overlay = new StateListDrawable();
        overlay.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(color));
        getHierarchy().setOverlayImage(overlay);
    }

    /** Called once a final image is shown; subclasses that load on their own call it too. */
    protected void onImageBeenSet() {
    }
}
