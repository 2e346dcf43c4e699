/*
 * A vertical LinearLayout that fills a grid of equal-weight rows, each holding equal-weight cells.
 * populateGrid asks a TableViewCallback to create each cell view and routes that cell's click,
 * long-click and touch events back to the callback along with the cell's data and position. Each
 * created cell is added to mViewList so subclasses can resize them later. mViewList is dropped
 * when the view is detached and created again by the next populateGrid.
 */
package com.velreren.sns.emotionsdk.emotion.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class TableView extends LinearLayout {

    /**
     * populateGrid adds to this list without clearing it, so calling it again keeps the older
     * cells as well.
     */
    protected List<View> mViewList = new ArrayList<View>();

    public interface TableViewCallback<T> {

        void onItemClick(View view, T data, int position);

        View createItemView(T data, int position);

        boolean onItemLongClick(View view, T data, int position);

        boolean onTouch(View view, MotionEvent event);
    }

    public TableView(Context context) {

        super(context);
    }

    public TableView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public TableView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
    }

    /**
     * Setting the weight sum to the column count gives each weight-1 cell 1/columns of the row
     * width.
     */
    private LinearLayout createRow(int weightSum) {

        LinearLayout mRow = new LinearLayout(getContext());
        mRow.setWeightSum(weightSum);
        return mRow;
    }

    public <T> void populateGrid(int rows, int columns, final List<T> list, final TableViewCallback<T> callback) {

        // Old rows are removed from the layout, and mViewList is created again if detaching set it
        // to null.
        removeAllViews();
        if (mViewList == null) {
            mViewList = new ArrayList<View>();
        }

        View mCell;
        LinearLayout mRow;
        // create rows (weight sum set for proper row filling)
        int size = list.size();
        setOrientation(VERTICAL);
        if (rows == 0) {
            // When rows is 0, the row count is the item count divided by columns, rounded up: 17
            // items in 7 columns give 2 + 1 = 3 rows. columns must be non-zero.
            int count = size / columns + (size % columns == 0 ? 0 : 1);
            rows = count;
        }
        // With a weight sum equal to the row count, each weight-1 row takes an equal share of the
        // height.
        setWeightSum(rows);
        // for each row
        for (int i = 0; i < rows; i++) {
            // create row
            mRow = createRow(columns);

            // for each column in current row
            for (int j = 0; j < columns; j++) {
                // Positions run row by row: with 7 columns, row 1 column 2 is position 9.
                // Positions at or past the list size get null data.
                int position = i * columns + j;

                if (callback != null) {
                    T data = null;
                    if (position < list.size()) {
                        data = list.get(position);
                    }
                    // Final copies let each cell's listeners report that cell's own data and
                    // position.
                    final T finalData = data;
                    final int finalPosition = position;
                    final View finalChild = callback.createItemView(data, position);
                    finalChild.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            callback.onItemClick(finalChild, finalData, finalPosition);
                        }
                    });
                    finalChild.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            return callback.onItemLongClick(finalChild, finalData, finalPosition);
                        }
                    });
                    finalChild.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            return callback.onTouch(finalChild, event);
                        }
                    });

                    LinearLayout.LayoutParams layoutParams;
                    // The cell's AbsListView params are converted to LinearLayout params of the
                    // same size. The cell then goes inside a wrapper that centers it within its
                    // weighted slot, while mViewList keeps the cell itself, not the wrapper.
                    AbsListView.LayoutParams params = (AbsListView.LayoutParams) finalChild.getLayoutParams();
                    layoutParams = new LinearLayout.LayoutParams(params.width, params.height);
                    LinearLayout linearLayout = new LinearLayout(getContext());
                    linearLayout.setGravity(Gravity.CENTER);
                    linearLayout.addView(finalChild, layoutParams);
                    mViewList.add(finalChild);

                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams2.weight = 1;

                    mRow.addView(linearLayout, layoutParams2);
                }
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;

            // The first row sticks to the top and the last to the bottom; the rest are centered.
            // With a single row, i == 0 wins, so it goes to the top.
            mRow.setGravity(i == 0 ? Gravity.TOP : (i == rows - 1 ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL));
            addView(mRow, layoutParams);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // After this, mViewList is null until the next populateGrid creates it again.
        if (mViewList != null) {
            mViewList.clear();
            mViewList = null;
        }
    }

}
