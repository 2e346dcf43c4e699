/*
 * Abstract adapter that holds a data list for a NineGridLayout; subclasses create the item views
 * and bind data to them. registerView must run before notifyDataSetChange, which stores the list
 * and forwards it to the layout.
 */
package org.velreren.basecard.common.widget;

import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

public abstract class NineGridLayoutAdapter<T> {

    private NineGridLayout mNineGridLayout;
    private List<T> mList;

    public abstract View getView(LayoutInflater inflater, int position);
    public abstract void displayView(final View view, T data);

    public T getItem(int position) {
        return mList.get(position);
    }

    public List<T> getList() {
        return mList;
    }

    /**
     * getCount and getItem need a list to have been set first.
     */
    public int getCount() {
        return mList.size();
    }

    /**
     * A null list is ignored. A non-null list is stored before the attach check, so it is kept
     * even when the exception is thrown.
     */
    public void notifyDataSetChange(List<T> list) {
        if (list == null) {
            return;
        }
        this.mList = list;
        if (mNineGridLayout == null) {
            throw new IllegalArgumentException("Adapter has not been attached to any NineGridLayout");
        }
        mNineGridLayout.onDataListChange(mList);
    }


    public void registerView(NineGridLayout nineGridLayout) {
        mNineGridLayout = nineGridLayout;
    }

    public static class BaseViewHolder {
        public View itemView;

        public BaseViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
