/*
 * Lets a GridView measure to the full height of all its rows instead of its given height.
 * Expansion is on by default, and setExpanded(false) returns to normal GridView measuring.
 */
package com.iqiyi.videoview.panelservice.albumdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * 可扩展至全高度的GridView
 */
public class ExpandGridView extends GridView {

    boolean expanded = true;

    public ExpandGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (isExpanded()) {
            // MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two
            // to fit the 30 bits left (536870911), large enough that AT_MOST never cuts the grid
            // short.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
            // The measured full height goes into the layout params, so the parent sees it as a
            // fixed height.
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

}
