package org.teldetix.video.image;

import android.content.Context;
import android.util.AttributeSet;

import org.teldetix.video.image.listener.ImageResultListener;

/**
 * The player's image view: the drawee view of the image.view package, plus loads that report
 * their result or draw the image round, through the image loader of ImageLoadTool.
 */
public class PlayerDraweView extends org.teldetix.video.image.view.PlayerDraweView {

    public PlayerDraweView(Context context) {
        super(context);
    }

    public PlayerDraweView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerDraweView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageURI(String url, ImageResultListener listener) {
        ImageLoadTool.getInstance(getContext()).setImageUrl(this, url, listener);
    }

    /** isRound draws the image as a circle; borderWidth and withBorder add a border. */
    public void setImageURI(String url, ImageResultListener listener, boolean isRound, int borderWidth, boolean withBorder) {
        ImageLoadTool.getInstance(getContext()).setImageUrl(this, url, listener, isRound, borderWidth, withBorder);
    }
}
