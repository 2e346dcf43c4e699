/*
 * Item decoration that spaces the four columns of a waterfall list. For each child whose holder
 * carries a StaggeredGridRowModel, it derives a left offset from the column's span index and the
 * row's margin and padding. It uses the row's bottom padding as the bottom offset, and adds a top
 * offset to the first items once setTopPadding has been called. Children of other kinds are left
 * untouched.
 */
package com.velreren.video.speaker.card.waterfall;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.velreren.baselib.utils.display.DisplayUtils;

import org.velreren.basecard.v3.viewmodel.row.StaggeredGridRowModel.RowModelViewHolder;

public class WaterFallItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Number of leading adapter positions that get the top offset; it is 0 until setTopPadding
     * runs, so until then no item gets one.
     */
    private int mSpanCount;
    /**
     * Top offset in dp, converted to pixels when applied.
     */
    private int mFirstPadding = 0;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        RecyclerView.ViewHolder vh = parent.getChildViewHolder(view);
        if (vh instanceof RowModelViewHolder) {
            RowModelViewHolder absViewHolder = (RowModelViewHolder) parent.getChildViewHolder(view);
            if (absViewHolder.getCurrentModel() instanceof StaggeredGridRowModel) {
                StaggeredGridRowModel rowModel = (StaggeredGridRowModel) absViewHolder.getCurrentModel();
                // Each column's share of the width getRowWidth removes: margin 10 and padding 20
                // give (30 + 40 + 10) / 4 = 20.
                int blockMargin = (rowModel.getBlockMargin() * 3 + rowModel.getRowPadding() * 2 + 10) / 4;
                // Two thirds of that share in integer math, 13 for a share of 20, so the four
                // columns get left offsets 20, 13, 7 and 0.
                int primaryMargin = 2 * blockMargin / 3;
                int rowPaddingBottom = rowModel.getRowPaddingBottom();
                // The cast requires a StaggeredGridLayoutManager; with another layout manager it
                // throws ClassCastException.
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();

                // Only the first mSpanCount adapter positions get the top offset.
                int top = parent.getChildAdapterPosition(view) < mSpanCount ? DisplayUtils.dpToPx(mFirstPadding) : 0;

                // Span indexes are taken modulo 4, so the pattern repeats every four spans; the
                // right offset is always 0.
                if (layoutParams.getSpanIndex() % 4 == 0) {
                    //第一列
                    outRect.set(blockMargin, top, 0, rowPaddingBottom);
                } else if ((layoutParams.getSpanIndex() - 1) % 4 == 0) {
                    //第二列
                    outRect.set(primaryMargin, top, 0, rowPaddingBottom);
                } else if ((layoutParams.getSpanIndex() - 2) % 4 == 0) {
                    //第三列
                    outRect.set(blockMargin - primaryMargin, top, 0, rowPaddingBottom);
                } else {
                    //第四列
                    outRect.set(0, top, 0, rowPaddingBottom);
                }
            }
        }
    }

    /**
     * Sets how many leading items get the top offset and the size of that offset in dp.
     */
    public void setTopPadding(int spanCount, int firstPadding) {
        this.mFirstPadding = firstPadding;
        this.mSpanCount = spanCount;
    }
}
