/*
 * Card adapter that can show a category filter as an extra header at position 0. Once
 * setCategoryFilter has given it a filter, each position-based override shifts by one: the count
 * grows by one, position 0 reports the filter view type and no card model, and other positions map
 * to card index position - 1, while indexOf maps the other way. Without a filter, each call goes
 * straight to the base adapter.
 */
package com.velreren.video.speaker.categorylib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.video.speaker.categorylib.filter.CategoryFilter;

import java.util.List;

import org.velreren.basecard.common.viewmodel.CardEventSubscriber;
import org.velreren.basecard.common.viewmodel.CardModel;
import org.velreren.basecard.v3.adapter.RecyclerViewCardAdapter;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class CategoryRecyclerViewCardAdapter extends RecyclerViewCardAdapter {
    /**
     * Negative view type reserved for the filter header.
     */
    private static final int VIEW_TYPE_FILTER = -101;
    /**
     * Non-null means the header exists; every override checks this.
     */
    private CategoryFilter mCategoryFilter;

    public CategoryRecyclerViewCardAdapter(Context context, ICardHelper iCardHelper) {
        super(context, iCardHelper);
    }

    @Override
    public int getItemCount() {
        return mCategoryFilter != null ? super.getItemCount() + 1 : super.getItemCount();
    }

    @Override
    public CardModel getItemAt(int itemPosition) {
        if (mCategoryFilter != null) {
            if (itemPosition == 0) {
                // The header row has no card model.
                return null;
            }
            return super.getItemAt(itemPosition - 1);
        }
        return super.getItemAt(itemPosition);
    }

    @Override
    public int getItemViewType(int position) {
        if (mCategoryFilter != null && position == 0) {
            return VIEW_TYPE_FILTER;
        }
        // The base adapter is asked with the header removed, so position 3 becomes card 2.
        return super.getItemViewType(mCategoryFilter != null ? position - 1 : position);
    }

    @Override
    public int indexOf(CardModel cardModel) {
        int index = super.indexOf(cardModel);
        // A not-found -1 stays -1 instead of becoming 0.
        return mCategoryFilter != null && index >= 0 ? index + 1 : index;
    }

    @Override
    public boolean isEmpty() {
        // A list holding only the header counts as empty.
        if (mCategoryFilter == null) {
            return getItemCount() == 0;
        } else {
            return getItemCount() == 1;
        }
    }

    @Override
    public List<CardModelHolder> getPingbackList(int first, int last) {
        if (mCategoryFilter == null) {
            return super.getPingbackList(first, last);
        } else {
            // Maps the adapter range to the card range; 0 stays 0 rather than becoming -1, so
            // first 0 and last 5 become 0 and 4.
            first = first > 0 ? first - 1 : first;
            last = last > 0 ? last - 1 : last;
            return super.getPingbackList(first, last);
        }
    }

    @Override
    public List<AbsRowModel> getVisibleModelList(int first, int last) {
        if (mCategoryFilter == null) {
            return super.getVisibleModelList(first, last);
        } else {
            first = first > 0 ? first - 1 : first;
            last = last > 0 ? last - 1 : last;
            return super.getVisibleModelList(first, last);
        }
    }

    @Override
    public void onBindViewHolder(CardEventSubscriber eventSubscriber, int position) {
        // The filter view is bound only while its trigger flag is set, and the flag is then
        // cleared, so later binds of the header do nothing until it is set again.
        if (getItemViewType(position) == VIEW_TYPE_FILTER) {
            if (mCategoryFilter.getTriggerBindFilterData()) {
                mCategoryFilter.bindViewData(eventSubscriber.itemView);
                mCategoryFilter.setTriggerBindFilterData(false);
            }
            return;
        }
        super.onBindViewHolder(eventSubscriber, mCategoryFilter != null ? position - 1 : position);
    }

    @Override
    public CardEventSubscriber onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header view comes from the filter itself, not from inflating into parent.
        if (mCategoryFilter != null && viewType == VIEW_TYPE_FILTER) {
            View view = mCategoryFilter.initFilterView(true);
            return new HeaderViewHolder(view);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    public void setCategoryFilter(CategoryFilter categoryFilter) {
        mCategoryFilter = categoryFilter;
    }

    /**
     * Plain holder that wraps the filter view and adds no behavior of its own.
     */
    public static class HeaderViewHolder extends AbsViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
