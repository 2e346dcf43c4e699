/*
 * Shows a list of data items as equal square cells in a grid, one child view per item, with views
 * supplied and bound by a NineGridAdapter. onDataListChange trims the list to mMaxSize, gets row
 * and column counts from calculateGridParam, adds or removes children to match, then requests
 * layout. onMeasure derives the cell side from the usable width and gap, and onLayout places
 * children row by row and asks the adapter to bind each one. Views are cached by position and
 * reused when the count grows again. setAdapter must come before the first data change, or no
 * children are created.
 */
package org.velreren.basecard.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.utils.CollectionUtils;

public class NineGridLayout<T> extends ViewGroup {
    /**
     * With STYLE_GRID, rows have three columns, except that exactly four items form a 2x2 block
     * whose cells keep the three-column size.
     */
    public static final int STYLE_GRID = 0;
    /**
     * With STYLE_FILL, one or two items share a single row and three or four items form a 2x2
     * block, so the cells widen to fill the space.
     */
    public static final int STYLE_FILL = 1;
    protected LayoutInflater mLayoutInflater;

    /**
     * Side of every cell in pixels. It is written only in onMeasure and is used both to measure
     * children exactly and to place them in onLayout.
     */
    private int mGridSize;
    private int mRowCount;
    private int mColumnCount;
    private int mGap;
    /**
     * Items beyond this count are dropped; zero or a negative value turns the cap off.
     */
    private int mMaxSize;
    private int mShowStyle;
    /**
     * -1 means unset. It is read only when exactly one item is shown, and is then clamped to the
     * usable width.
     */
    private int mSingleImgSize;

    /**
     * Trimmed list from the last non-empty onDataListChange, null until then; its size is taken as
     * the number of children currently attached.
     */
    private List<T> mImgDataList;
    /**
     * Indexed by position and never shrunk, so views removed from the layout are kept and added
     * back when the list grows.
     */
    private List<View> mViewList = new ArrayList<>();

    private NineGridAdapter<T> mGridLayoutAdapter;

    public NineGridLayout(Context context) {
        this(context, null);
    }

    public NineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NineGridLayout);
        mGap = (int) typedArray.getDimension(R.styleable.NineGridLayout_imgGap, 0);
        mSingleImgSize = typedArray.getDimensionPixelSize(R.styleable.NineGridLayout_singleImgSize, -1);
        mShowStyle = typedArray.getInt(R.styleable.NineGridLayout_showStyle, STYLE_GRID);
        mMaxSize = typedArray.getInt(R.styleable.NineGridLayout_maxSize, 9);
        typedArray.recycle();
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Brings the child count in line with the new list without reinflating. The first call adds
     * one child per item. Later calls compare against the previous list size, removing trailing
     * children or appending views for new positions. It stops early, leaving fewer children than
     * items, once getView yields null.
     */
    private void addGridNode(List<T> dataList) {
        if (mMaxSize > 0 && dataList.size() > mMaxSize) {
            dataList = dataList.subList(0, mMaxSize);
        }

        int[] result = calculateGridParam(dataList.size(), mShowStyle);
        mRowCount = result[0];
        mColumnCount = result[1];

        if (mImgDataList == null) {
            for (int i = 0; i < dataList.size(); i++) {
                View child = getView(i);
                if (child == null) {
                    return;
                } else {
                    addView(child, generateDefaultLayoutParams());
                }
            }
        } else {
            int oldViewCount = mImgDataList.size();
            int newViewCount = dataList.size();
            // Shrinking from 5 items to 3 removes the children at indexes 3 and 4, while their
            // views stay cached in mViewList.
            if (oldViewCount > newViewCount) {
                removeViews(newViewCount, oldViewCount - newViewCount);
            } else if (oldViewCount < newViewCount) {
                for (int i = oldViewCount; i < newViewCount; i++) {
                    View child = getView(i);
                    if (child == null) {
                        return;
                    } else {
                        addView(child, generateDefaultLayoutParams());
                    }
                }
            }
        }
    }

    /**
     * Returns {rows, columns}. Rows are the ceiling of size / 3; for example, 7 items give 7 / 3 =
     * 2 plus 1 for the remainder, so 3 rows of 3. In grid style 2 items still get 1 row of 3
     * columns, while fill style gives them 1 row of 2.
     */
    protected static int[] calculateGridParam(int size, int showStyle) {
        int[] result = new int[2];
        if (showStyle != STYLE_FILL) {
            if (size == 4) {
                result[0] = 2;
                result[1] = 2;
            } else {
                int rowCount = size / 3 + (size % 3 == 0 ? 0 : 1);
                result[0] = rowCount;
                result[1] = 3;
            }
        } else {
            if (size < 3) {
                result[0] = 1;
                result[1] = size;
            } else if (size <= 4) {
                result[0] = 2;
                result[1] = 2;
            } else {
                int rowCount = size / 3 + (size % 3 == 0 ? 0 : 1);
                result[0] = rowCount;
                result[1] = 3;
            }
        }
        return result;
    }

    /**
     * Takes the width minus the gaps between columns and divides it by the column count. With
     * width 300, gap 10 and 3 columns, this gives (300 - 20) / 3 = 93. For four grid-style items
     * it subtracts 2 gaps and divides by 3, so the 2x2 cells also come out at 93.
     */
    private int calculateGridSize(int showStyle, int width) {
        int gridSize;
        if (showStyle != STYLE_FILL && mImgDataList.size() == 4) {
            gridSize = (width - mGap * mColumnCount) / (mColumnCount + 1);
        } else {
            gridSize = (width - mGap * (mColumnCount - 1)) / mColumnCount;
        }
        return gridSize;
    }

    /**
     * Callers ask for positions in ascending order, starting at or below the cache size, so each
     * newly inflated view is appended at the index equal to its position.
     */
    private View getView(final int postion) {
        /**
         * 做一个缓存容器，保存所有已经inflate了的View
         * ======================================
         */
        if (postion < mViewList.size()) {
            return mViewList.get(postion);
        }
        if (mGridLayoutAdapter != null) {
            View view = mGridLayoutAdapter.getView(mLayoutInflater, postion);
            mViewList.add(view);
            return view;
        }
        // Returning null tells addGridNode to stop adding children.
        Log.e("NineGirdImageView", "Your must set a NineGridImageViewAdapter for NineGirdImageView");
        return null;
    }

    /**
     * Child i goes to row i / columns and column i % columns. With 3 columns, cell 93 and gap 10,
     * child 4 lands at row 1, column 1, offset 103 from the padding on both axes. Each pass also
     * calls displayView, so data is rebound on every layout.
     */
    private void layoutChildrenView() {
        int childrenCount = getChildCount();
        if (childrenCount == 0) {
            return;
        }
        // Skips layout entirely when the adapter's count differs from the child count, leaving the
        // children where they were last placed.
        if (mGridLayoutAdapter == null || mGridLayoutAdapter.getCount() == 0 || childrenCount != mGridLayoutAdapter.getCount()) {
            return;
        }
        for (int i = 0; i < childrenCount; i++) {
            View view = getChildAt(i);
            int rowNum = i / mColumnCount;
            int columnNum = i % mColumnCount;
            int childLeft = getPaddingLeft() + columnNum * (mGridSize + mGap);
            int childTop = getPaddingTop() + rowNum * (mGridSize + mGap);
            view.layout(childLeft, childTop, childLeft + mGridSize, childTop + mGridSize);

            if (mGridLayoutAdapter != null) {
                mGridLayoutAdapter.displayView(view, mGridLayoutAdapter.getItem(i));
            }
        }
    }

    public int getGridSize() {
        return mGridSize;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void onDataListChange(List<T> dataList) {
        // Null or empty data only hides the view; the existing children and mImgDataList are kept.
        if (dataList == null || dataList.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // Must run before mImgDataList is replaced, since addGridNode reads the old list size
            // as the current child count.
            addGridNode(dataList);
            mImgDataList = (mMaxSize > 0 && dataList.size() > mMaxSize) ? dataList.subList(0, mMaxSize) : dataList;
            requestLayout();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildrenView();
    }

    /**
     * Height covers every row, the gaps between rows and the vertical padding. For example, cell
     * 93, 2 rows, gap 10 and no padding give 93 * 2 + 10 = 196. Without data the view is measured
     * as a square, width by width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height;
        int gridSize;
        int usefulWidth = width - getPaddingLeft() - getPaddingRight();
        if (CollectionUtils.isNotEmpty(mImgDataList)) {
            if (mImgDataList.size() == 1) {
                if (mSingleImgSize != -1) {
                    gridSize = mSingleImgSize > usefulWidth ? usefulWidth : mSingleImgSize;
                } else {
                    gridSize = calculateGridSize(mShowStyle, usefulWidth);
                }
            } else {
                gridSize = calculateGridSize(mShowStyle, usefulWidth);
            }
            mGridSize = gridSize;
            height = mGridSize * mRowCount + mGap * (mRowCount - 1) + getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(width, height);
        } else {
            setMeasuredDimension(width, width);
        }
        // Each child is forced to an exact mGridSize square; with no data this is the size left
        // from the last measure, or 0 before any.
        for (int i = 0; i < getChildCount(); i++) {
            int intoWidthSpecMode = MeasureSpec.makeMeasureSpec(mGridSize, MeasureSpec.EXACTLY);
            int intoHeightSpecMode = MeasureSpec.makeMeasureSpec(mGridSize, MeasureSpec.EXACTLY);
            getChildAt(i).measure(intoWidthSpecMode, intoHeightSpecMode);
        }
    }

    public void setAdapter(NineGridAdapter<T> adapter) {
        if (adapter == null) {
            throw new IllegalArgumentException("adapter should not be null");
        }
        mGridLayoutAdapter = adapter;
        mGridLayoutAdapter.registerView(this);
    }

    public void setGap(int gap) {
        this.mGap = gap;
    }

    /**
     * Applies from the next onDataListChange; the current children are not trimmed.
     */
    public void setMaxSize(int maxSize) {
        mMaxSize = maxSize;
    }

    /**
     * Cell sizing reads the style at the next measure, but the row and column counts follow it
     * only after the next onDataListChange.
     */
    public void setShowStyle(int showStyle) {
        this.mShowStyle = showStyle;
    }

    public void setSingleImgSize(int singleImgSize) {
        this.mSingleImgSize = singleImgSize;
    }
}
