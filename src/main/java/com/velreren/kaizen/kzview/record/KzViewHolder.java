/*
 * Record tying one non-null View to an optional tag, an optional KaizenView model and a lazily
 * created list of child records, forming a tree that mirrors nested views.
 */
package com.velreren.kaizen.kzview.record;

import androidx.annotation.Nullable;
import android.view.View;

import com.velreren.kaizen.kzview.exceptions.KzRunntimeException;
import com.velreren.kaizen.kzview.kzviews.KaizenView;

import java.util.ArrayList;

public class KzViewHolder {

    /**
     * Stays null until the first child is added, so every reader below has to handle null.
     */
    private ArrayList<KzViewHolder> mChildKzViewHolders;
    private Object mTag;
    private View mView;
    private KaizenView mViewDomModel;

    public KzViewHolder(View view) {
        if (view == null) {
            throw new KzRunntimeException("view cannot be null");
        }
        mView = view;
    }
    public boolean addChildViewRecord(KzViewHolder kzViewHolder) {
        if (mChildKzViewHolders == null) {
            mChildKzViewHolders = new ArrayList<>();
        }
        // ArrayList.add always returns true, and duplicates are kept.
        return mChildKzViewHolders.add(kzViewHolder);
    }

    public boolean removeChildViewRecord(KzViewHolder kzViewHolder) {
        // False when no child was ever added or the record is absent; only the first equal entry
        // is removed.
        return mChildKzViewHolders != null && mChildKzViewHolders.remove(kzViewHolder);
    }

    public KzViewHolder getChildAt(int index) {
        if (mChildKzViewHolders != null) {
            // Throws IndexOutOfBoundsException for an index outside the children added so far.
            return mChildKzViewHolders.get(index);
        }
        return null;
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public View getView() {
        return mView;
    }

    @Nullable
    public KaizenView getViewModel() {
        return mViewDomModel;
    }

    public void setViewModel(KaizenView viewModel) {
        mViewDomModel = viewModel;
    }
}
