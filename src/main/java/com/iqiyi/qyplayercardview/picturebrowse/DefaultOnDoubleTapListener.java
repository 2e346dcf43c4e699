/*
 * Handles double taps and confirmed single taps for a PhotoViewAttacher. A double tap acts only
 * when the listener was built with needDoubleTap set: it either steps the zoom back to the
 * attacher's medium scale or zooms to 1.5 at the tap point. A confirmed single tap is turned into
 * photo-relative fractions for the attacher's photo tap listener, or reported as an outside tap
 * and then passed to its view tap listener.
 */
package com.iqiyi.qyplayercardview.picturebrowse;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class DefaultOnDoubleTapListener implements GestureDetector.OnDoubleTapListener {
    private boolean mNeedDoubleTap;
    private PhotoViewAttacher photoViewAttacher;

    public DefaultOnDoubleTapListener(PhotoViewAttacher attacher, boolean needDoubleTap) {
        super();
        this.setPhotoViewAttacher(attacher);
        this.mNeedDoubleTap = needDoubleTap;
    }

    public boolean onDoubleTap(MotionEvent event) {
        boolean animate = true;
        float defaultScale = 1.5f;
        // With needDoubleTap false or no attacher, false is returned and the gesture is left
        // unhandled.
        if(!this.mNeedDoubleTap) {
            return false;
        }

        if(this.photoViewAttacher == null) {
            return false;
        }

        try {
            float scale = this.photoViewAttacher.getScale();
            float x = event.getX();
            float y = event.getY();
            // Zoomed beyond the medium scale: step back to it, otherwise zoom to the default scale
            if(scale > this.photoViewAttacher.getMediumScale()) {
                // Example: with medium 2 and maximum 4, a current scale of 3 steps back to 2. A
                // current scale of 5, above the maximum, falls through to 1.5 just like an
                // unzoomed image.
                if(scale <= this.photoViewAttacher.getMaximumScale()) {
                    this.photoViewAttacher.setScale(this.photoViewAttacher.getMediumScale(), x, y, animate);
                    return animate;
                }
            }

            this.photoViewAttacher.setScale(defaultScale, x, y, animate);
        }
        catch(ArrayIndexOutOfBoundsException e) {
        }

        // An ArrayIndexOutOfBoundsException from the attacher is swallowed, and the double tap
        // still counts as handled.
        return animate;
    }

    public boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }

    public boolean onSingleTapConfirmed(MotionEvent event) {
        if(this.photoViewAttacher == null) {
            return false;
        }

        ImageView imageView = this.photoViewAttacher.getImageView();
        if(this.photoViewAttacher.getOnPhotoTapListener() != null) {
            RectF displayRect = this.photoViewAttacher.getDisplayRect();
            if(displayRect != null) {
                float x = event.getX();
                float y = event.getY();
                // Tap coordinates become fractions of the displayed image: with left 100, width
                // 400 and x 300, xResult is 0.5. Returning true here skips the view tap listener.
                if(displayRect.contains(x, y)) {
                    float xResult = (x - displayRect.left) / displayRect.width();
                    float yResult = (y - displayRect.top) / displayRect.height();
                    this.photoViewAttacher.getOnPhotoTapListener().onPhotoTap(imageView, xResult, yResult);
                    return true;
                }

                this.photoViewAttacher.getOnPhotoTapListener().onOutsidePhotoTap();
            }
        }

        // A tap outside the image, or one with no photo tap listener, falls through to the view
        // tap listener, and false is returned either way.
        if(this.photoViewAttacher.getOnViewTapListener() != null) {
            this.photoViewAttacher.getOnViewTapListener().onViewTap(imageView, event.getX(), event.getY());
        }

        return false;
    }

    public void setPhotoViewAttacher(PhotoViewAttacher attacher) {
        this.photoViewAttacher = attacher;
    }
}
