/*
 * Renders a block as a user-interest tag picker built on UserInterestTagFlowLayout. On bind, the
 * block's "icon", "title" and "tags" entries from its other map, plus the card's pb_str statistic,
 * go into a TagFlowCardEntity that is handed to the layout along with the row holder and row
 * model. If the map is missing, the layout is cleared instead. The view holder is the layout's
 * listener and turns tag choices and action clicks into custom events with id 112, dispatched
 * through the row adapter's event binder. It also removes the card from the adapter when asked to
 * delete it.
 */
package org.velreren.card.v3.block.blockmodel;

import android.os.Bundle;
import android.view.View;

import java.util.Map;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.event.IEventListener;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.UserInterestTagFlowLayout;
import org.velreren.video.card.R;

public class Block197Model extends BlockModel<Block197Model.Block197ModelViewHolder> {

    public Block197Model(AbsRowModel absRowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(absRowModel, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_197;
    }

    @Override
    public void onBindViewData(RowViewHolder absViewHolder, Block197ModelViewHolder holder, ICardHelper iCardHelper) {
        super.onBindViewData(absViewHolder,holder,iCardHelper);
        // Stored so that sendCustomPingback can later reach the adapter's event binder; the field
        // stays null until a bind has run.
        holder.rowViewHolder = absViewHolder;
        Map<String, String> extra = mBlock.other;
        if (extra != null) {
            // A new entity is built on each bind, so the layout always gets values from the block
            // currently bound, never from an earlier one.
            UserInterestTagFlowLayout.TagFlowCardEntity flowEntity = new UserInterestTagFlowLayout.TagFlowCardEntity();
            flowEntity.titleIcon = extra.get("icon");
            flowEntity.title = extra.get("title");
            flowEntity.tags = extra.get("tags");
            flowEntity.pbStr = mBlock.card.getStatistics().pb_str;
            holder.tagFlowLayout.setTagFlowEntity(flowEntity);
            holder.tagFlowLayout.setRowViewHolder(absViewHolder);
            holder.tagFlowLayout.setAbsRowModel(mAbsRowModel);
        } else {
            // With no other map, the layout's child views are removed so nothing from an earlier
            // bind stays visible.
            holder.tagFlowLayout.removeAllViews();
        }
    }

    @Override
    public Block197ModelViewHolder onCreateViewHolder(View v) {
        return new Block197Model.Block197ModelViewHolder(v);
    }

    public static class Block197ModelViewHolder extends ViewHolder implements UserInterestTagFlowLayout.UserInterestListener {
        public RowViewHolder rowViewHolder;
        public UserInterestTagFlowLayout tagFlowLayout;

        public Block197ModelViewHolder(View itemView) {
            super(itemView);
            // Registering here routes every tag, action and delete callback from the layout to the
            // methods below.
            tagFlowLayout = (UserInterestTagFlowLayout) findViewById(R.id.user_interest_tag_flow_layout);
            tagFlowLayout.setListener(this);
        }

        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {

        }

        @Override
        protected void initButtons() {

        }

        @Override
        public void onDeleteCard(View v) {
            // Follow-up work happens only when an adapter exists and reports that the card was
            // removed. The data refresh comes first, then the outer listener, if any, gets event
            // id 314 with an empty string and null data.
            if (getAdapter() != null && getAdapter().removeCard(getCurrentBlockModel().getBlock().card)) {
                getAdapter().notifyDataChanged();
                IEventListener listener = getAdapter().getOutEventListener();
                if (listener != null) {
                    listener.onEvent(v, this, "", null, 314);
                }
            }
        }

        @Override
        public void onChooseTag(boolean select, View tagView, String code) {
            // A true select sends "tag_click" and a false one sends "tag_cancel"; the tag code
            // travels as r_tag.
            sendCustomPingback(select ? "tag_click" : "tag_cancel", code, tagView);
        }

        @Override
        public void onClickAction(boolean select, View v, String action) {
            // A true select sends "click_choice" and a false one sends "close_choice"; the action
            // string becomes r_tag.
            sendCustomPingback(select ? "click_choice" : "close_choice", action, v);
        }

        /**
         * Packs the current block, this model and custom id 112 into EventData, then writes rseat
         * and r_tag into its Bundle. For example, cancelling tag code X sends rseat "tag_cancel"
         * and r_tag X as an "EVENT_CUSTOM_PP" event. It depends on rowViewHolder having been set
         * by onBindViewData.
         */
        public void sendCustomPingback(String rseat, String rTag, View v) {
            Block block = this.getCurrentBlockModel().getBlock();
            EventData data = new EventData<>();
            data.setData(block);
            data.setModel(((Block197Model) this.getCurrentBlockModel()));
            data.setCustomEventId(112);

            Bundle bundle = data.getOther();
            // A fresh EventData may carry no Bundle yet, so one is created before the two strings
            // are stored.
            if (null == bundle) {
                bundle = new Bundle();
            }

            bundle.putString("rseat", rseat);
            bundle.putString("r_tag", rTag);
            data.setOther(bundle);
            this.rowViewHolder.getAdapter().getEventBinder().dispatchEvent(this.rowViewHolder, v, data, "EVENT_CUSTOM_PP");
        }
    }
}
