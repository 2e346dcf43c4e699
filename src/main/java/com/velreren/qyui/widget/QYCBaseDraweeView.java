package com.velreren.qyui.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * The image view of the style components.
 */
public class QYCBaseDraweeView extends SimpleDraweeView {

    public QYCBaseDraweeView(Context context) {
        super(context);
    }

    public QYCBaseDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QYCBaseDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Called by subclasses once they have read their attributes; the base view has no attributes
     * of its own to apply.
     */
    protected void init(Context context, AttributeSet attrs) {
    }

    /**
     * Shows the image at uri (null clears it), with listener (may be null) hearing the load;
     * animated images play on their own.
     */
    public void setImageURI(Uri uri, Object callerContext, ControllerListener<? super ImageInfo> listener) {
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setCallerContext(callerContext)
                .setControllerListener(listener)
                .setAutoPlayAnimations(true)
                .setOldController(getController())
                .build();
        setController(controller);
    }
}
