package com.velreren.qyui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An image view whose free sides follow the image it shows (see
 * {@link org.velreren.basecard.common.widget.AutoResizeImageView}).
 */
public class AutoResizeImageView extends org.velreren.basecard.common.widget.AutoResizeImageView {

    public AutoResizeImageView(Context context) {
        super(context);
    }

    public AutoResizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
