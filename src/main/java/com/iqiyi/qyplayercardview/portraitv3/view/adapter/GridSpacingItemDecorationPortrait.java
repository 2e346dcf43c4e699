/*
 * Grid item decoration like GridSpacingItemDecoration, except that symmetric mode computes the gap
 * from the screen width. It assumes spanCount items of PlayTools.dpTopx(60) width and splits the
 * leftover width into spanCount + 1 equal gaps, ignoring spacing. The other mode uses spacing
 * exactly as the plain decoration does. With hasHeader, position 0 gets no offset and later
 * positions shift by one.
 */
package com.iqiyi.qyplayercardview.portraitv3.view.adapter;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import org.teldetix.video.tools.PlayTools;
import org.teldetix.video.utils.ScreenUtils;

public class GridSpacingItemDecorationPortrait extends RecyclerView.ItemDecoration {
    public static int SPAN_COUNT = 5;
    public static int SPACEING = 14;

    protected boolean hasHeader;
    protected int spanCount;
    protected int spacing;
    protected boolean symmetric;

    public GridSpacingItemDecorationPortrait(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.symmetric = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position

        if (hasHeader && position == 0) {
            return;
        }
        if (hasHeader) {
            position--;
        }
        int column = position % spanCount ; // item column

        if (symmetric) {
            // For example, a 1080px screen with dpTopx(60) giving 180 and 5 columns gives (1080 -
            // 900) / 6 = 30.
            int horInterval = (ScreenUtils.getScreenWidth() - PlayTools.dpTopx(60) * spanCount) / (spanCount + 1);
            // With a 30px gap and 5 columns, column 0 gets left 30 and right 6, and column 4 gets
            // left 6 and right 30. Neighbours always add up to the full gap.
            outRect.left = (spanCount - column) * horInterval / spanCount;
            outRect.right = (column + 1) *  horInterval / spanCount;

            if (position < spanCount) { // top edge
                outRect.top =  horInterval;
            }
            outRect.bottom =  horInterval; // item bottom
        } else {
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }
}
