/*
 * Extends Block167Model for local hot-event feeds. When the model's local feed is a
 * HotEventLocalCard, binding sets the subtitle text and color and shows or hides the buttons from
 * that card. The ViewHolder also listens on the card event bus for Block167UpdateLocalFeedEvent.
 * It applies the same two updates when the event matches its current block, so the view can change
 * without a rebind.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.card.v3.eventBus.Block167UpdateLocalFeedEvent;
import org.velreren.card.v3.localfeed.hotevent.HotEventLocalCard;

public class Block405Model extends Block167Model {
    public Block405Model(AbsRowModel parent, CardLayout.CardRow parentRow, Block block, BlockParams modelParams) {
        super(parent, parentRow, block, modelParams);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, Block167Model.ViewHolder holder, ICardHelper mCardHelper) {
        super.onBindViewData(rowViewHolder, holder, mCardHelper);
        // Holders of the parent type that are not this ViewHolder keep only the parent binding.
        if (!(holder instanceof ViewHolder)) {
            return;
        }
        if (mLocalFeed instanceof HotEventLocalCard) {
            HotEventLocalCard localCard = (HotEventLocalCard) mLocalFeed;
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.setSubTitle(localCard.mSubTitleColor, localCard.mSubTitleText);
            viewHolder.setButtonsVisible(localCard.mShowBtn);
        }
    }

    @Override
    public Block405Model.ViewHolder onCreateViewHolder(View rootView) {
        return new Block405Model.ViewHolder(rootView);
    }

    public static class ViewHolder extends Block167Model.ViewHolder {

        public ViewHolder(View rootView) {
            super(rootView);
        }


        protected void setButtonsVisible(boolean visible) {
            Block block = getCurrentBlockModel().getBlock();
            // Only the smaller of the data button count and the button view count is toggled. For
            // example, 3 data buttons and 2 views toggle 2, and views past the data count keep
            // their visibility.
            int btnSize = Math.min(CollectionUtils.size(block.buttonItemArray), CollectionUtils.size(buttonViewList));
            int visibleInt = visible ? View.VISIBLE : View.GONE;
            for (int i = 0; i < btnSize; i++) {
                ButtonView buttonView = buttonViewList.get(i);
                buttonView.setVisibility(visibleInt);
            }
        }


        protected void setSubTitle(Integer color, String title) {
            // Writes to the fifth meta view (index 4). A null color keeps the current text color.
            MetaView metaView = metaViewList.get(4);
            metaView.setText(title);
            if (color != null) {
                metaView.setTextColor(color);
            }
        }

        @Override
        public boolean isRegisterCardEventBus() {
            return true;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleLocalFeedUpdateTitleMessage(Block167UpdateLocalFeedEvent event) {

            // Events for other blocks are ignored, so one broadcast updates only the matching
            // holder.
            if (!event.equalsBlock(getCurrentBlockModel().getBlock())) {
                return;
            }
            setSubTitle(event.getColor(), event.getTitle());
            setButtonsVisible(event.isShowBtn());
        }
    }
}
