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

    /** Gap between the icon and the text, in pixels. */
    private int iconPaddingPx;
    private int iconWidthPx = LayoutParams.WRAP_CONTENT;
    private int iconHeightPx = LayoutParams.WRAP_CONTENT;

    public int getIconPaddingPx() {
        return iconPaddingPx;
    }

    public void setIconPaddingPx(int iconPaddingPx) {
        this.iconPaddingPx = iconPaddingPx;
    }

    public int getIconWidthPx() {
        return iconWidthPx;
    }

    public void setIconWidthPx(int iconWidthPx) {
        this.iconWidthPx = iconWidthPx;
    }

    public int getIconHeightPx() {
        return iconHeightPx;
    }

    public void setIconHeightPx(int iconHeightPx) {
        this.iconHeightPx = iconHeightPx;
    }

    /** Puts the icon size and the gap after the icon (right, or below when vertical) on the icon. */
    public void relayoutIcon() {
        LayoutParams lp = (LayoutParams) mIconView.getLayoutParams();
        lp.width = iconWidthPx;
        lp.height = iconHeightPx;
        boolean vertical = getOrientation() == VERTICAL;
        lp.rightMargin = vertical ? 0 : iconPaddingPx;
        lp.bottomMargin = vertical ? iconPaddingPx : 0;
        mIconView.setLayoutParams(lp);
    }

    public void showIcon() {
        mIconView.setVisibility(VISIBLE);
    }

    public void hideText() {
        mTextView.setVisibility(GONE);
    }

    /** True when the icon is an animation. */
    public boolean isLottieIcon() {
        return false;
    }
}
