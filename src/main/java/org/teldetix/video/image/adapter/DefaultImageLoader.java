/*
 * Image loader that delegates each request to DefaultLoader, which receives the view and a
 * callback but no URL, so every overload first stores the URL as the view's tag. Callbacks are
 * translated into ImageResultListener calls, and a listener always sees a failure as -1 plus the
 * requested URL. The rounding overload wraps the bitmap into a RoundDrawable or CircleDrawable
 * itself. cancel pauses DefaultLoader, and init and onDestroy do nothing.
 */
package org.teldetix.video.image.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import org.teldetix.video.image.BaseImageLoader;
import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.image.defautimage.DefaultLoader;
import org.teldetix.video.image.listener.ImageResultListener;
import org.teldetix.video.image.view.CircleDrawable;
import org.teldetix.video.image.view.RoundDrawable;

public class DefaultImageLoader extends BaseImageLoader {

    /**
     * A non-null context here means the inherited isInit never calls init.
     */
    public DefaultImageLoader(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void init() {
    }

    @Override
    public void cancel() {
        // Nothing in this class sets the pause back to false.
        DefaultLoader.setPauseWork(true);
    }

    @Override
    public void onDestroy() {
    }


    @Override
    public void setImageUrl(final PlayerDraweView view, final String url, final Drawable placeholder, final Drawable failure) {
        // The URL reaches loadImage only through the view's tag, so the tag must be set before
        // loadImage runs.
        view.setTag(url);
        // Unlike the base class, this sets the placeholder even when it is null, which clears the
        // view until the load finishes.
        view.setImageDrawable(placeholder);
        DefaultLoader.loadImage(view, new DefaultLoader.ImageListener() {
            @Override
            public void onSuccessResponse(Bitmap bitmap, int r, int g, String url1, boolean isImmediately) {

            }

            @Override
            public void onErrorResponse(int errorCode) {
                view.setImageDrawable(failure);
            }
        }, false);

    }

    @Override
    public void setImageUrl(PlayerDraweView view, final String url, final ImageResultListener listener) {
        view.setTag(url);
        DefaultLoader.loadImage(view, new DefaultLoader.ImageListener() {
            @Override
            public void onSuccessResponse(Bitmap bitmap, int width, int height, String url1, boolean isImmediately) {
                if (listener != null) {
                    listener.success(bitmap, width, height, url1);
                }
            }

            @Override
            public void onErrorResponse(int errorCode) {
                if (listener != null) {
                    // The error code is dropped; the listener gets -1 and the requested URL as its
                    // message.
                    listener.fail(-1, url);
                }
            }
        }, false);
    }

    @Override
    public void setImageUrl(final PlayerDraweView view, final String url, final ImageResultListener listener, final Drawable placeholder, final Drawable failure) {

        view.setTag(url);
        view.setImageDrawable(placeholder);

        DefaultLoader.loadImage(view, new DefaultLoader.ImageListener() {
            @Override
            public void onSuccessResponse(Bitmap bitmap, int width, int height, String url, boolean isImmediately) {
                if (listener != null) {
                    listener.success(bitmap, width, height, url);
                }
            }

            @Override
            public void onErrorResponse(int errorCode) {
                view.setImageDrawable(failure);
                if (listener != null) {
                    listener.fail(-1, url);
                }
            }
        }, false);
    }

    @Override
    public void setImageUrl(final PlayerDraweView view, final String url, final ImageResultListener listener, final boolean isRound, final int borderWidth, final boolean withBorder) {
        view.setTag(url);
        DefaultLoader.loadImage(view, new DefaultLoader.ImageListener() {
            @Override
            public void onSuccessResponse(Bitmap bitmap, int width, int height, String url1, boolean isImmediately) {
                Drawable mDrawable;
                // Same shaping as the base class but with a different border colour: withBorder
                // gives a border of 3, and the circle's second argument is borderWidth doubled.
                if (isRound) {
                    mDrawable = new RoundDrawable(bitmap, 0xffe1e1e1, withBorder ? 3 : 0, true);
                }else{
                    mDrawable = new CircleDrawable(bitmap, borderWidth * 2, 0);
                }
                view.setImageDrawable(mDrawable);
                if (listener != null) {
                    listener.success(bitmap, width, height, url1);
                }
            }

            @Override
            public void onErrorResponse(int errorCode) {
                if (listener != null) {
                    listener.fail(-1, url);
                }
            }
        }, false);
    }

    @Override
    public void setImageUrl(PlayerDraweView view, String url, Object... ms){
        // The extra arguments are ignored, and no callback is passed.
        view.setTag(url);
        DefaultLoader.loadImage(view);
    }



}
