/*
 * Scroll listener for horizontal block rows. When scrolling settles it dispatches a custom event
 * carrying the old and new first-item position and left offset, then saves the new values on the
 * KzBlocksRecyclerView. It also reports the visible range to the row model. It does nothing until
 * setKzRecyclerBlock has been called, which happens on each bind.
 */
package org.velreren.video.card.v4.kzviews;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v4.viewmodel.row.DynamicRowModel;

public class KzRecyclerBlockHorizontalListener extends RecyclerView.OnScrollListener {

    private KzBlocksRecyclerView mKzRecyclerBlock;
    private KzBlocksRecyclerView.ViewHolder mViewHolder;

    public KzRecyclerBlockHorizontalListener(KzBlocksRecyclerView.ViewHolder holder) {
        this.mViewHolder = holder;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int state) {
        super.onScrollStateChanged(recyclerView, state);
        if (state == RecyclerView.SCROLL_STATE_IDLE && recyclerView.getChildCount() != 0) {
            // The cast holds because the listener is attached only when the layout manager is a
            // horizontal LinearLayoutManager.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int newLeft = recyclerView.getChildAt(0).getLeft();
            int newVisibleItemPos = layoutManager.findFirstVisibleItemPosition();
            int lastItemPos = layoutManager.findLastVisibleItemPosition();
            if (mKzRecyclerBlock != null) {
                //抛发设置左边距消息
                dispatchCustomEvent(newLeft, newVisibleItemPos);
                mKzRecyclerBlock.setXOffset(newLeft);
                mKzRecyclerBlock.setVisibleItemPos(newVisibleItemPos);

                DynamicRowModel rowModel = mKzRecyclerBlock.getDynamicRowModel();
                if (rowModel != null) {
                    rowModel.onBlockVisibleRangeUpdated(newVisibleItemPos, lastItemPos);
                }
            }
        }
    }

    public void setKzRecyclerBlock(KzBlocksRecyclerView kzRecyclerBlock) {
        mKzRecyclerBlock = kzRecyclerBlock;
    }

    private void dispatchCustomEvent(int newLeftOffset, int newVisiblePos) {
        // Without a row model there is no view holder or adapter to dispatch through, so no event
        // is sent. The offset and position are still saved by the caller.
        if (mKzRecyclerBlock.getDynamicRowModel() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        DynamicRowModel.ViewHolder holder = mKzRecyclerBlock.getDynamicRowModel().getViewHolder();
        ICardAdapter adapter = mKzRecyclerBlock.getDynamicRowModel().getCardAdapter();
        int oldLeftOffset = mKzRecyclerBlock.getXOffset();
        int oldVisiblePos = mKzRecyclerBlock.getVisibleItemPos();
        bundle.putInt("old_left", oldLeftOffset);
        bundle.putInt("old_position", oldVisiblePos);
        bundle.putInt("new_left", newLeftOffset);
        bundle.putInt("new_position", newVisiblePos);
        EventData data = EventData.obtain(holder);
        // The event carries the row's card as data and the row model as model, and is dispatched
        // as "EVENT_CUSTOM" from the row holder's root view.
        data.setCustomEventId(104);
        data.setOther(bundle);
        data.setData(mKzRecyclerBlock.getDynamicRowModel().getCardHolder().getCard());
        data.setModel(mKzRecyclerBlock.getDynamicRowModel());
        EventBinder.manualDispatchEvent(holder.getRootView(), holder, adapter, data, "EVENT_CUSTOM");
    }
}
