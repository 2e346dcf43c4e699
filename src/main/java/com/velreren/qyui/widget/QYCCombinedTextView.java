package com.velreren.qyui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.velreren.qyui.view.CombinedTextView;

/**
 * The combined text view of the style components: a text with its icon beside (0) or above (1)
 * it. The icon is a still image unless a subclass shows an animation.
 */
public class QYCCombinedTextView extends CombinedTextView {

    public QYCCombinedTextView(Context context) {
        super(context);
    }

    public QYCCombinedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QYCCombinedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ViewGroup getView() {
        return this;
    }

    /** 0: the icon left of the text, 1: above it. */
    public void setIconOrientation(int orientation) {
        setOrientation(orientation == 1 ? VERTICAL : HORIZONTAL);
    }

    /** True when the icon is an animation. */
    public boolean isLottieIcon() {
        return false;
    }
}
