package org.velreren.android.video.ui.account.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import org.velreren.basecore.widget.QiyiDraweeView;

/** The image view of the passport pages (avatars, QR codes). */
public class PDraweeView extends QiyiDraweeView {

    public PDraweeView(Context context) {
        super(context);
    }

    public PDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Loads uri and tells listener when the image is set or failed (a url string: QiyiDraweeView). */
    public void setImageURI(Uri uri, ControllerListener<ImageInfo> listener) {
        setImageURI(uri, null, listener, false);
    }
}
