/*
 * Deprecated FrescoDraweeView variant that hands image loading to DraweeHelper, both for plain URL
 * loads and for loads that report to an ImageCallback.
 */
package org.teldetix.video.image.view;

import android.content.Context;
import android.util.AttributeSet;

import imageloader.DraweeHelper;
import image.ImageCallback;

@Deprecated
public class PlayerDraweView extends FrescoDraweeView {

    public void setImageUriWithCallback(String url, ImageCallback imageCallback) {
        DraweeHelper.getInstance().loadImageWithCallback(this, url, imageCallback);
    }

    /**
     * Overrides the Fresco URI loader so that any caller of setImageURI also goes through
     * DraweeHelper.
     */
    @Override
    public void setImageURI(String url) {
        DraweeHelper.getInstance().loadImage(this, url);
    }

    public PlayerDraweView(Context context) {
        super(context);
    }

    public PlayerDraweView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerDraweView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
