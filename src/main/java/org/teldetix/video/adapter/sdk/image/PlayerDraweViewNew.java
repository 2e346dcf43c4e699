/*
 * Loads images into a Drawee view from string URLs, skipping empty ones, and can swap in a freshly
 * built GenericDraweeHierarchy whose circle or corner rounding and border come from an
 * ImageCallback.
 */
package org.teldetix.video.adapter.sdk.image;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;

import org.velreren.basecore.widget.QiyiDraweeView;

import image.ImageCallback;

/**
 * PlayerDraweView implementation that uses GenericDraweeHierarchy.
 */
public class PlayerDraweViewNew extends QiyiDraweeView {

    public PlayerDraweViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerDraweViewNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageURI(String url) {
        // TextUtils.isEmpty is true for both null and "", so either input returns early and leaves
        // the image already shown in place.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        super.setImageURI(Uri.parse(url), this.getContext());
    }

    /**
     * Starts from a default hierarchy, so settings from the view's previous hierarchy are not
     * carried over; imageCallback must be non-null.
     */
    private void setHierarchy(ImageCallback imageCallback) {
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources()).build();
        RoundingParams roundingParams;
        if (imageCallback.isRoundAsCircle()) {
            roundingParams = new RoundingParams() ;
            roundingParams.setRoundAsCircle(true);
        } else {
            // The callback's radius is doubled before use: a radius of 4 rounds every corner by 8.
            roundingParams = RoundingParams.fromCornersRadius(imageCallback.getCornerRadius() * 2);
        }
        int borderColor = imageCallback.getBorderColor();
        // -1 marks no colour, so the library's default border colour is kept.
        if (borderColor != -1) {
            roundingParams.setBorderColor(borderColor);
        }
        float borderWidth = imageCallback.getBorderWidth();
        // A width of zero or less leaves the border width unset.
        if (borderWidth > 0) {
            roundingParams.setBorderWidth(borderWidth);
        }
        hierarchy.setRoundingParams(roundingParams);
        setHierarchy(hierarchy);
    }

}
