package org.velreren.basecard.common.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.controller.ForwardingControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

import org.velreren.basecore.widget.QiyiDraweeView;

/**
 * Image view whose free sides follow the loaded image. Which sides are free is its show deed:
 * a side whose layout size is wrap_content takes its size from the image, keeping the image's
 * aspect ratio when the other side is fixed.
 */
public class AutoResizeImageView extends QiyiDraweeView {

    /** both sides are fixed; the image does not change the view's size */
    public static final int SHOW_DEED_FIXED = 0;
    /** the height is fixed; the width follows the image's aspect ratio */
    public static final int SHOW_DEED_ADAPT_WIDTH = 1;
    /** the width is fixed; the height follows the image's aspect ratio */
    public static final int SHOW_DEED_ADAPT_HEIGHT = 2;
    /** both sides take the image's own size */
    public static final int SHOW_DEED_ORIGINAL = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ShowDeed {
    }

    @ShowDeed
    private int mShowDeed = SHOW_DEED_FIXED;

    public AutoResizeImageView(Context context) {
        super(context);
    }

    public AutoResizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoResizeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The show deed for a view laid out with the given layout width and height: each side given
     * as wrap_content follows the image.
     */
    @ShowDeed
    public static int getShowDeed(View view, int width, int height) {
        boolean freeWidth = width == ViewGroup.LayoutParams.WRAP_CONTENT;
        boolean freeHeight = height == ViewGroup.LayoutParams.WRAP_CONTENT;
        if (freeWidth && freeHeight) {
            return SHOW_DEED_ORIGINAL;
        } else if (freeWidth) {
            return SHOW_DEED_ADAPT_WIDTH;
        } else if (freeHeight) {
            return SHOW_DEED_ADAPT_HEIGHT;
        }
        return SHOW_DEED_FIXED;
    }

    public void setShowDeed(@ShowDeed int showDeed) {
        mShowDeed = showDeed;
    }

    @ShowDeed
    public int getShowDeed() {
        return mShowDeed;
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext, ControllerListener<ImageInfo> externalImageListener,
                            boolean isProgressive) {
        final WeakReference<ImageView> weakView = new WeakReference<ImageView>(this);
        ForwardingControllerListener<ImageInfo> listener = new ForwardingControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                updateViewSize(imageInfo, weakView);
                super.onFinalImageSet(id, imageInfo, animatable);
            }
        };
        if (externalImageListener != null) {
            listener.addListener(externalImageListener);
        }
        super.setImageURI(uri, callerContext, listener, isProgressive);
    }

    /**
     * Resizes the view to the loaded image according to the show deed.
     */
    protected void updateViewSize(ImageInfo imageInfo, WeakReference<ImageView> viewWeakReference) {
        ImageView view = viewWeakReference.get();
        if (view == null || imageInfo == null || mShowDeed == SHOW_DEED_FIXED) {
            return;
        }
        int imageWidth = imageInfo.getWidth();
        int imageHeight = imageInfo.getHeight();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null || imageWidth <= 0 || imageHeight <= 0) {
            return;
        }
        int width = params.width;
        int height = params.height;
        switch (mShowDeed) {
            case SHOW_DEED_ADAPT_WIDTH:
                if (height > 0) {
                    width = (int) (height * (float) imageWidth / imageHeight);
                }
                break;
            case SHOW_DEED_ADAPT_HEIGHT:
                if (width > 0) {
                    height = (int) (width * (float) imageHeight / imageWidth);
                }
                break;
            case SHOW_DEED_ORIGINAL:
                width = imageWidth;
                height = imageHeight;
                break;
            default:
                return;
        }
        if (width != params.width || height != params.height) {
            params.width = width;
            params.height = height;
            view.setLayoutParams(params);
        }
    }
}
