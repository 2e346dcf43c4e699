/*
 * Adds grid gaps to each item from its adapter position and its column, which is position modulo
 * spanCount. With hasHeader set, position 0 gets no offset and later positions shift down by one.
 * Symmetric mode also pads the outer edges and the first row's top. The other mode puts gaps only
 * between items. In both modes, neighbouring columns' right and left offsets add up to spacing.
 * The static SPAN_COUNT and SPACEING values are not read here.
 */
package com.iqiyi.qyplayercardview.portraitv3.view.adapter;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    public static int SPAN_COUNT = 5;
    public static int SPACEING = 14;

    protected boolean hasHeader;
    protected int spanCount;
    protected int spacing;
    protected boolean symmetric;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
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
        int column = position % spanCount; // item column

        if (symmetric) {
            // For example, spacing 14 with 5 columns gives column 0 left 14 and right 2, and
            // column 4 left 3 and right 14. Integer division keeps each pair of neighbours summing
            // to 14.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // Column 0 gets left 0 and the last column gets right 0, so the outer edges have no
            // gap.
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
