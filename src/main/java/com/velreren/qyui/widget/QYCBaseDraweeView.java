package com.velreren.qyui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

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
}
