package com.velreren.sns.emotionsdk.emotion.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the cells of an expression grid: verticalSpacing between rows, horizontalSpacing between
 * columns, shared out so every column keeps the same width.
 */
public class ExpressionItemDecoration extends RecyclerView.ItemDecoration {

    private final int columnCount;
    private final int verticalSpacing;
    private final int horizontalSpacing;

    public ExpressionItemDecoration(int columnCount, int verticalSpacing, int horizontalSpacing) {
        this.columnCount = columnCount;
        this.verticalSpacing = verticalSpacing;
        this.horizontalSpacing = horizontalSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || columnCount <= 0) {
            return;
        }
        int column = position % columnCount;
        outRect.left = column * horizontalSpacing / columnCount;
        outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / columnCount;
        if (position >= columnCount) {
            outRect.top = verticalSpacing;
        }
    }
}
