/*
 * Keeps a staggered grid layout manager running when StaggeredGridLayoutManager throws
 * ArrayIndexOutOfBoundsException during adapter change notifications or child layout. Each
 * overridden callback calls the superclass inside a try block and hands only that exception type
 * to ExceptionUtils.printStackTrace. Any other exception still propagates. The two
 * visible-position finders are plain pass-throughs.
 */
package com.iqiyi.qyplayercardview.portraitv3;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import org.velreren.basecore.utils.ExceptionUtils;

/**
 * Only the four-argument constructor is declared, so callers must supply attributes and style
 * values.
 */
public class CustomStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public CustomStaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Pass-throughs with unchanged behaviour; the returned array holds one position per span.
     */
    @Override
    public int[] findFirstVisibleItemPositions(int[] into) {
        return super.findFirstVisibleItemPositions(into);
    }

    @Override
    public int[] findLastVisibleItemPositions(int[] into) {
        return super.findLastVisibleItemPositions(into);
    }
    /**
     * Swallowing the exception skips the rest of the superclass handling for this notification,
     * and the call returns normally.
     */
    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        try {
            super.onItemsAdded(recyclerView, positionStart, itemCount);
        } catch (ArrayIndexOutOfBoundsException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    @Override
    public void onItemsMoved(RecyclerView recyclerView,
                             int from,
                             int to,
                             int itemCount) {
        try {
            super.onItemsMoved(recyclerView, from, to, itemCount);
        } catch (ArrayIndexOutOfBoundsException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    @Override
    public void onItemsRemoved(RecyclerView recyclerView,
                               int positionStart,
                               int itemCount) {
        try {
            super.onItemsRemoved(recyclerView, positionStart, itemCount);
        } catch (ArrayIndexOutOfBoundsException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    @Override
    public void onItemsUpdated(RecyclerView recyclerView,
                               int positionStart,
                               int itemCount) {
        try {
            super.onItemsUpdated(recyclerView, positionStart, itemCount);
        } catch (ArrayIndexOutOfBoundsException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    @Override
    public void onItemsUpdated(RecyclerView recyclerView,
                               int positionStart,
                               int itemCount,
                               Object payload) {
        try {
            super.onItemsUpdated(recyclerView, positionStart, itemCount, payload);
        } catch (ArrayIndexOutOfBoundsException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * The same guard applies to layout: if the superclass throws partway through, this pass ends
     * early and no error reaches RecyclerView.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (ArrayIndexOutOfBoundsException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }
}
