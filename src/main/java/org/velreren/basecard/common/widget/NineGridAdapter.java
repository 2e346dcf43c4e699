package org.velreren.basecard.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

/**
 * Supplies the data and the cell views of a {@link NineGridLayout}: one view per item, created
 * once by {@link #getView} and filled by {@link #displayView} on every layout.
 */
public abstract class NineGridAdapter<T> {

    protected List<T> mDataList;
    protected NineGridLayout<T> mGridLayout;

    public NineGridAdapter() {
    }

    public NineGridAdapter(List<T> dataList) {
        mDataList = dataList;
    }

    /** Called by the layout when this adapter is set on it; shows the current data. */
    public void registerView(NineGridLayout<T> layout) {
        mGridLayout = layout;
        if (layout != null) {
            layout.onDataListChange(mDataList);
        }
    }

    /** Replaces the data and shows it in the registered layout. */
    public void setDataList(List<T> dataList) {
        mDataList = dataList;
        if (mGridLayout != null) {
            mGridLayout.onDataListChange(dataList);
        }
    }

    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    public T getItem(int position) {
        return mDataList == null || position < 0 || position >= mDataList.size() ? null : mDataList.get(position);
    }

    protected Context getContext() {
        return mGridLayout == null ? null : mGridLayout.getContext();
    }

    /** Creates the view of the cell at position. */
    public abstract View getView(LayoutInflater inflater, int position);

    /** Fills view with item. */
    public abstract void displayView(View view, T item);
}
