/*
 * Button-style CombinedTextView: it reports BUTTON_VIEW as its view type, centres its contents
 * after the base setup, and adds setters that act directly on the inner text view.
 */
package org.velreren.basecard.common.widget.textview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

/**
 * 处理button样式的textview
 */

public class CombinedButtonView extends CombinedTextView {
    public CombinedButtonView(Context context) {
        this(context, null);
    }

    public CombinedButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public ViewType getViewType() {
        return ViewType.BUTTON_VIEW;
    }

    public void setFirstIcon(Drawable icon) {
        setIcon(icon);
    }

    /** The room between the icon and the text, in px, on the side the icon is on. */
    public void setIconTextMargin(int margin) {
        // Params that are not MarginLayoutParams leave the call without effect; horizontal
        // orientation sets the text's left margin, vertical its top margin.
        ViewGroup.LayoutParams params = getTextView().getLayoutParams();
        if (params instanceof MarginLayoutParams) {
            MarginLayoutParams lp = (MarginLayoutParams) params;
            if (getOrientation() == HORIZONTAL) {
                lp.leftMargin = margin;
            } else {
                lp.topMargin = margin;
            }
            // Reassigning the params makes the text view take the new margin.
            getTextView().setLayoutParams(lp);
        }
    }

    public void setText(CharSequence text) {
        getTextView().setText(text);
    }

    public void setTextColor(int color) {
        getTextView().setTextColor(color);
    }

    /** The text size in px. */
    public void setTextSize(int sizePx) {
        // COMPLEX_UNIT_PX keeps the value from being scaled as sp.
        getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
    }

    /** Leaves the icon alone in the button. */
    public void hideTextView() {
        getTextView().setVisibility(GONE);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs) {
        super.initView(context, attrs);
        // Centres the icon and text inside the button once the base view is set up.
        setGravity(Gravity.CENTER);
    }

}
